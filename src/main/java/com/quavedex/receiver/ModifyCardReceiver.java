/*
 * Hands each broadcast intent, with no filtering, to the callback passed to the constructor; the
 * callback interface is nested at the end of the class.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ModifyCardReceiver extends BroadcastReceiver {

	// BroadcastReceiver 回调接口
	private Receiver mReceiver;

	public ModifyCardReceiver(Receiver receiver) {
		this.mReceiver = receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mReceiver.onModifyCardReceive(intent);
	}

	public interface Receiver {
		public void onModifyCardReceive(Intent intent);
	}

}
