/*
 * Sets a new password in one of two modes chosen by the "type" intent extra. Normal change asks
 * for the old password, while reset hides that field and uses the auth code and phone passed in
 * the intent. onClick checks the fields, and doChangePassword sends the request for the current
 * mode. The matching callback reports the result, and on success it stores the new password in
 * preferences and logs out one second later.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavedex.R;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.Properties;
import com.quavedex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码的页面
 */
public class ChangePasswordActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener,
		BZDApi.OnChangePasswordListener, BZDApi.OnUpdatePasswordListener {

	private EditText mEtOldPassed;
	private EditText mEtNewPasswd;
	private EditText mEtNewPasswdAgain;
	private Button btnMenuSave;
	private View oldPasswdLayout;
	private Toolbar toolbar;

	/**
	 * Any value other than Properties.CHANGE_PASSWD_NORMAL is handled as reset mode.
	 */
	private int type;// 0.修改密码 1.重置密码
	/**
	 * These are set only in reset mode and are sent with the reset request.
	 */
	private String authcode, phoneNumber;
	
	/**
	 * The handler is created on the main thread, so the delayed logout runs there.
	 */
	private Handler loginOutHander = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_passwd);
		initFindView();
		initViewValue();
		initViewEvent();
	}

	@Override
	public void initFindView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		btnMenuSave = (Button) findViewById(R.id.btnNext);
		mEtOldPassed = (EditText) findViewById(R.id.etOldPasswd);
		mEtNewPasswd = (EditText) findViewById(R.id.etNewPasswd);
		mEtNewPasswdAgain = (EditText) findViewById(R.id.etNewPasswdAgain);
		oldPasswdLayout = findViewById(R.id.oldPasswdLayout);
	}

	@Override
	public void initViewEvent() {
		btnMenuSave.setOnClickListener(this);
		addHideSoftInputListener(findViewById(R.id.scrollview));
	}

	@Override
	public void initViewValue() {
		setToolbar(toolbar, R.string.change_passed);

		// The activity must be started with extras, because getExtras() is used directly and
		// getInt returns 0 when "type" is missing.
		type = getIntent().getExtras().getInt("type");
		if (type == Properties.CHANGE_PASSWD_NORMAL) {// 修改密码
			oldPasswdLayout.setVisibility(View.VISIBLE);
		} else { // 忘记密码
			authcode = getIntent().getStringExtra("authcode");
			phoneNumber = getIntent().getStringExtra("phone");
			oldPasswdLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnMenuSave)) {
			String oldPassword = mEtOldPassed.getText().toString();
			String newPassword = mEtNewPasswd.getText().toString();
			String newPasswordAgain = mEtNewPasswdAgain.getText().toString();
			// The checks run in order (old password in normal mode only, new password, repeat,
			// match), and the first failure shows a message and sends nothing.
			if (type == Properties.CHANGE_PASSWD_NORMAL && StringUtils.isEmptyString(oldPassword)) {
				showPromot("请输入旧密码");
			} else if (StringUtils.isEmptyString(newPassword)) {
				showPromot("请输入新的密码");
			} else if (StringUtils.isEmptyString(newPasswordAgain)) {
				showPromot("请再次输入新密码");
			} else if (!newPassword.equals(newPasswordAgain)) {
				showPromot("新密码两次输入不一致,请重新输入");
			} else {
				hideSoftInputFromWindow();
				doChangePassword();
			}
		}
	}

	/** 修改密码 **/
	public void doChangePassword() {
		checkNetwork(getApplicationContext());
		if (type == Properties.CHANGE_PASSWD_NORMAL) {
			Map<String, String> map = getTokenMap();
			map.put("password", mEtOldPassed.getText().toString());
			map.put("newpassowd", mEtNewPasswd.getText().toString());
			BZD.doChangePassword(map, this);
		} else {
			// The reset request uses a fresh map rather than getTokenMap and carries only the
			// code, phone and new password.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("code", authcode);
			map.put("phone", phoneNumber);
			map.put("pwd", mEtNewPasswd.getText().toString());
			BZD.doUpdatePassword(map, this);
		}
	}

	@Override
	public void onChangePassword(ResponseEntity response) {
		// The progress dialog is hidden for every outcome, and a null response is reported as a
		// network error.
		hideProgressDialog();
		if (response != null) {
			if (response.result == 1) {
				showPromot(getString(R.string.change_password_success));
				// The new password is read from the input field again and saved under
				// "login_password".
				userPreference.edit().putString("login_password", mEtNewPasswd.getText().toString()).apply();
				// 延时退出登录
				loginOutHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						logout();
					}
				}, 1000);
			} else {
				showPromot(getString(R.string.change_password_fail));
			}
		} else {
			showPromot(getString(R.string.network_error));
		}
	}

	
	@Override
	public void onUpdatePassword(ResponseEntity response) {
		// The reset reply is handled exactly like onChangePassword.
		hideProgressDialog();
		if (response != null) {
			if (response.result == 1) {
				showPromot(getString(R.string.change_password_success));
				userPreference.edit().putString("login_password", mEtNewPasswd.getText().toString()).apply();
				// 延时退出登录
				loginOutHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						logout();
					}
				}, 1000);
			}  else {
				showPromot(getString(R.string.change_password_fail));
			}
		} else {
			showPromot(getString(R.string.network_error));
		}
	}

	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home arrow closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

}
