/*
 * A broadcast receiver with no fields or listener, so delivering an intent to it changes no state.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用于刷新商店信息Receiver
 * 
 */
public class RefreshStoreInfoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
