/*
 * Reads incoming SMS broadcasts and passes the first run of four or more digits in the message
 * text to the registered MessageListener.
 */
package com.quavedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码Receiver：收到短信时取出其中的验证码（连续数字）交给监听者
 * 
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private MessageListener messageListener;

	public interface MessageListener {

		public void OnReceived(String message);

	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			StringBuilder body = new StringBuilder();
			// A long message can arrive split over several PDUs, so the parts are joined before
			// the search.
			for (Object pdu : pdus) {
				body.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
			}
			// For example, "Your code is 482913, valid 5 minutes" yields "482913"; the "5" is too
			// short to match.
			Matcher matcher = Pattern.compile("\\d{4,}").matcher(body);
			if (matcher.find()) {
				messageListener.OnReceived(matcher.group());
			}
		}
	}

}
