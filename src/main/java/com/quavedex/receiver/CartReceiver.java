/*
 * Passes each received broadcast intent straight to the cart-update listener supplied at
 * construction, holding no state besides that listener.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 购物车动态处理Receiver
 * 
 */
public class CartReceiver extends BroadcastReceiver {

	private OnUpdateCartListener onUpdateCartListener;

	public interface OnUpdateCartListener {

		public void updateCartEvent(Intent intent);

	}

	public CartReceiver(OnUpdateCartListener onUpdateCartListener) {
		this.onUpdateCartListener = onUpdateCartListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This receiver checks neither action nor extras; the listener reads whatever the intent
		// carries.
		onUpdateCartListener.updateCartEvent(intent);

	}

}
