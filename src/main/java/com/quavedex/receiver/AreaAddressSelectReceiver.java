/*
 * Passes every broadcast it receives, unchanged, to the listener given in the constructor. Which
 * broadcasts arrive depends only on the IntentFilter used when the receiver is registered.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 地区选择完成Receiver
 * 
 */
public class AreaAddressSelectReceiver extends BroadcastReceiver {

	private OnAreaSelectListener onAreaSelectListener;

	public interface OnAreaSelectListener {

		public void onAreaSelectFinishedEvent(Intent intent);

	}

	public AreaAddressSelectReceiver(OnAreaSelectListener onAreaSelectListener) {
		this.onAreaSelectListener = onAreaSelectListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		onAreaSelectListener.onAreaSelectFinishedEvent(intent);

	}

}
