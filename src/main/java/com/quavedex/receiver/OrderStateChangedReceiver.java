/*
 * Delegates every received broadcast to the order-change listener captured at construction,
 * passing only the intent; action and extras are left for the listener to check.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 订单状态变更监听
 * 
 */
public class OrderStateChangedReceiver extends BroadcastReceiver {
	
	private OnOrderChangeListener mListener;

	public OrderStateChangedReceiver(OnOrderChangeListener _listener) {
		this.mListener = _listener;
	}

	public interface OnOrderChangeListener {

		public void onOrderChange(Intent intent);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mListener.onOrderChange(intent);

	}

}
