/*
 * Forwards each received broadcast intent unchanged to the listener supplied at construction, so
 * the registering component decides what the intent means.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 商铺中商品动态处理Receiver
 * 
 */
public class AddProductReceiver extends BroadcastReceiver {

	private OnAddProductListener onAddProductListener;

	public interface OnAddProductListener {

		public void addProductEvent(Intent intent);

	}

	public AddProductReceiver(OnAddProductListener onAddProductListener) {
		this.onAddProductListener = onAddProductListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The context is dropped; only the intent reaches the listener.
		onAddProductListener.addProductEvent(intent);
	}

}
