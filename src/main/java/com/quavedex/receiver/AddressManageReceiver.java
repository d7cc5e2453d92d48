/*
 * Relays every broadcast it receives to the address-change listener given in the constructor,
 * passing the intent untouched so all reading of it happens in the listener.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 地址管理 Receiver
 * 
 */
public class AddressManageReceiver extends BroadcastReceiver {

	private OnAddressChangeListener onAddressChangeListener;

	public interface OnAddressChangeListener {

		public void onAddressChange(Intent intent);

	}

	public AddressManageReceiver(
			OnAddressChangeListener onAddressChangeListener) {
		// The listener is fixed for the receiver's lifetime, since no setter exists to swap it.
		this.onAddressChangeListener = onAddressChangeListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		onAddressChangeListener.onAddressChange(intent);
	}

}
