/*
 * Forwards each received broadcast intent to the submit-success listener set in the constructor,
 * keeping that listener as its only state.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 提交订单成功动态处理Receiver
 * 
 */
public class SubmitOrderSuccessReceiver extends BroadcastReceiver {

	private OnSubmitOrderSuccessListener mOnSubmitOrderSuccessListener;

	public interface OnSubmitOrderSuccessListener {

		public void submitOrderSuccessEvent(Intent intent);

	}

	public SubmitOrderSuccessReceiver(
			OnSubmitOrderSuccessListener onSubmitOrderSuccessListener) {
		this.mOnSubmitOrderSuccessListener = onSubmitOrderSuccessListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is passed as delivered, so anything it carries must be read from its extras
		// by the listener.
		mOnSubmitOrderSuccessListener.submitOrderSuccessEvent(intent);

	}

}
