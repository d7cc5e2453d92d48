/*
 * Relays each received broadcast intent to the order-state listener given at construction, without
 * inspecting its action or extras.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 订单状态更新Receiver
 * 
 */
public class UpdateOrderStateReceiver extends BroadcastReceiver {

	private OnUpdateOrderStateListener mListener;

	public interface OnUpdateOrderStateListener {

		public void updateOrderStateEvent(Intent intent);

	}

	public UpdateOrderStateReceiver(OnUpdateOrderStateListener _listener) {
		this.mListener = _listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every delivery calls the listener once with the same intent object the system delivered.
		mListener.updateOrderStateEvent(intent);

	}

}
