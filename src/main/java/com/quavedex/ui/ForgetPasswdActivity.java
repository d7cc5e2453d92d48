/*
 * Lets a user who has forgotten their password prove they own a phone number with an SMS code,
 * then opens the password change screen. Tapping the get-code button checks the mobile field,
 * disables the button and sends a request; on success, onGetAuthCode starts a background countdown
 * whose ticks go to the handler, which relabels the button and re-enables it at zero. Tapping next
 * step checks both fields and sends a verification request, and onCheckAuthCode opens
 * ChangePasswordActivity on success. The back key and the toolbar home button both end the screen
 * through finishCurrentActivity.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavedex.R;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.receiver.SMSBroadcastReceiver;
import com.quavedex.utils.Properties;
import com.quavedex.utils.StringUtils;

import java.util.HashMap;

public class ForgetPasswdActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener,
		SMSBroadcastReceiver.MessageListener, BZDApi.OnGetAuthCodeListener, BZDApi.OnCheckAuthCodeListener {

	private Button mBtnNextStep;
	private Button btnGetAuthCode;

	private EditText mEtMobile;
	private EditText mEtAuthCode;

	private SMSBroadcastReceiver mSMSBroadcastReceiver;

	/**
	 * Receives countdown ticks where msg.what is the number of seconds left. It is built with the
	 * no-argument constructor on the thread that creates the activity, so button updates run there
	 * rather than on the countdown thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Zero means the wait is over, so the original label and the enabled state return and
			// a new code can be requested.
			if (msg.what <= 0) {
				btnGetAuthCode.setEnabled(true);
				btnGetAuthCode.setText(getString(R.string.get_authcode));
			} else {
				btnGetAuthCode.setText(msg.what + "(S)");
			}
		}
	};

	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forget_passwd);

		// initFindView must run first because the other two init methods use the views it assigns.
		initFindView();
		initViewValue();
		initViewEvent();
	}

	@Override
	public void initFindView() {
		mBtnNextStep = (Button) findViewById(R.id.btnNextStep);
		btnGetAuthCode = (Button) findViewById(R.id.btnGetAuthcode);

		mEtMobile = (EditText) findViewById(R.id.etMobile);
		mEtAuthCode = (EditText) findViewById(R.id.etAuthCode);

		toolbar = (Toolbar) findViewById(R.id.toolbar);

	}

	@Override
	public void initViewEvent() {
		mBtnNextStep.setOnClickListener(this);
		btnGetAuthCode.setOnClickListener(this);

		addHideSoftInputListener(findViewById(R.id.scrollview));

	}

	@Override
	public void initViewValue() {
		setToolbar(toolbar, R.string.find_passwd);
	}

	@Override
	public void onClick(View v) {
		hideSoftInputFromWindow();
		// The button branches return early on a blank field, so no request is sent until the input
		// passes the check.
		if (v.equals(mBtnNextStep)) {

			if (StringUtils.isEmptyString(mEtMobile.getText().toString())) {
				showPromot("请输入绑定手机号!");
				return;
			}

			if (StringUtils.isEmptyString(mEtAuthCode.getText().toString())) {
				showPromot("请输入短信验证码!");
				return;
			}

			doCheckAuthCode();

		}
		if (v.equals(btnGetAuthCode)) {

			// 请输入绑定的手机号码
			if (StringUtils.isEmptyString(mEtMobile.getText().toString())) {
				showPromot("请输入绑定的手机号码");
				return;
			}

			doGetAutoCode();

		}

	}

	public void doGetAutoCode() {
		// check the network state
		checkNetwork(getApplicationContext());
		// Disabled before the request so repeated taps cannot start a second request; every
		// failure path in onGetAuthCode enables it again, and on success it stays disabled until
		// the countdown reaches zero.
		btnGetAuthCode.setEnabled(false);
		// build the request parameters and invoke the web service
		HashMap<String, String> mParameterMap = new HashMap<String, String>();
		mParameterMap.put("phone", mEtMobile.getText().toString());
		BZD.doGetAutoCode(mParameterMap, this);

	}

	@Override
	public void onGetAuthCode(ResponseEntity response) {
		if (response != null) {
			// A result of 1 is treated as success; any other value shows the server's message and
			// enables the button again.
			if (response.result == 1) {
				showPromot("验证码已发送，请注意查收短信!");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// count down while the screen stays; a tick is only consumed after a completed sleep
						for (int i = 1; i <= 60 && !isFinishing();) {
							// With i running from 1 to 60, the ticks sent are 59, 58, down to 0; 0
							// goes out after about 59 seconds and re-enables the button. The loop
							// stops early once the activity is finishing.
							handler.sendEmptyMessage(60 - i);
							try {
								Thread.sleep(1000);
								i++;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				thread.start();
			} else {
				showPromot(response.message);
				btnGetAuthCode.setEnabled(true);
			}
		} else {
			showPromot(getString(R.string.network_error));
			btnGetAuthCode.setEnabled(true);
		}
	}

	public void doCheckAuthCode() {
		// check the network state
		checkNetwork(getApplicationContext());

		// build the request parameters and invoke the web service
		HashMap<String, String> mParameterMap = new HashMap<String, String>();
		mParameterMap.put("phone", mEtMobile.getText().toString());
		mParameterMap.put("code", mEtAuthCode.getText().toString());
		BZD.doCheckAuthCode(mParameterMap, this);
	}

	@Override
	public void onCheckAuthCode(ResponseEntity response) {
		if (response != null) {
			if (response.result == 1) {
				// The phone and code already verified are passed on with the forget-password type
				// so the next screen can use them.
				Intent intent = new Intent(ForgetPasswdActivity.this, ChangePasswordActivity.class);
				intent.putExtra("type", Properties.CHANGE_PASSWD_FORGET);
				intent.putExtra("authcode", mEtAuthCode.getText().toString());
				intent.putExtra("phone", mEtMobile.getText().toString());
				startActivity(intent);
			} else {
				showPromot(response.message);
			}
		} else {
			showPromot(getString(R.string.network_error));
		}
	}

	@Override
	public void OnReceived(String message) {
		// received SMS content is not used here
	}

	/**
	 * 点击返回键的响应事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is matched, so each back press is handled once; returning true consumes
		// it so the default back behaviour does not also run.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishCurrentActivity();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 点击ActionBar返回按钮时的响应事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home button ends the screen the same way as the back key.
		if (item.getItemId() == android.R.id.home) {
			finishCurrentActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
