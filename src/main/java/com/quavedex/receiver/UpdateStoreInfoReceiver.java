/*
 * Passes every received broadcast intent to the store-info update listener supplied in the
 * constructor; the receiver keeps no other state.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 更新商店信息Receiver
 * 
 */
public class UpdateStoreInfoReceiver extends BroadcastReceiver {

	private OnUpdateListener mOnUpdateListener;

	public interface OnUpdateListener {

		public void updateStoreInfoEvent(Intent intent);

	}

	public UpdateStoreInfoReceiver(OnUpdateListener onUpdateListener) {
		this.mOnUpdateListener = onUpdateListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The context argument is not forwarded, so the listener must hold its own.
		mOnUpdateListener.updateStoreInfoEvent(intent);

	}

}
