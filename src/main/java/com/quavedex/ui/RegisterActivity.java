/*
 * Collects a mobile number, nickname and a password typed twice, checks them on the device, and
 * sends a registration request whose reply opens the success screen. A button click runs
 * checkParams, which copies the inputs into the mobile, nikename and passwd fields, and then
 * doRegister, which sends them through BZD.doRegister. onRegister later reads those same fields to
 * pass the account and password on. An SMS receiver registered during setup writes any received
 * message into the code box, and onDestroy unregisters it.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import com.quavedex.utils.StringUtils;

import java.util.HashMap;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener, BZDApi.OnRegisterListener {
    private Toolbar toolbar;
    private EditText mEtMobile;
    private EditText mEtNikeName;
    private EditText mEtAuthCode;
    private  String mobile;
    private  String nikename;
    private  String passwd;
    private  String passwdAgain;
    private EditText mEtPasswd;
    private EditText mEtPasswdAgain;
    private Button mBtnNextStep;
    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_register);
        // The value and event steps use the views found here, so initFindView has to run before
        // them.
        initFindView();
        initViewValue();
        initViewEvent();
    }

    @Override
    public void initFindView() {
        mEtMobile = (EditText) findViewById(R.id.etMobile);
        mEtAuthCode = (EditText) findViewById(R.id.etAuthCode);
        mEtNikeName = (EditText) findViewById(R.id.etNikeName);
        mEtPasswd = (EditText) findViewById(R.id.etPasswd);
        mEtPasswdAgain = (EditText) findViewById(R.id.etPasswdAgain);
        mBtnNextStep = (Button) findViewById(R.id.btnRegister);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void initViewEvent() {
        mBtnNextStep.setOnClickListener(this);
        addHideSoftInputListener(findViewById(R.id.scrollview));
    }

    @Override
    public void initViewValue() {
        setToolbar(toolbar, R.string.register);
        // The listener copies the whole received message text into the auth-code box; no part of
        // it is picked out here.
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener(){
            @Override
            public void OnReceived(String message) {
                mEtAuthCode.setText(message);
            }
        });
        // The receiver is registered for the SMS_RECEIVED broadcast action, and onDestroy
        // unregisters this same instance, so the two calls must stay paired.
        registerReceiver(mSMSBroadcastReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the clicked view is checked.
        hideSoftInputFromWindow();
        if (v.equals(mBtnNextStep)) {
            doRegister();
        }
    }

    public void doRegister(){
        // checkParams has already shown a prompt when it fails, so this only stops; on success it
        // has also filled the fields read below.
        if (!checkParams()) {
            return;
        }
        checkNetwork(getApplicationContext());
        // 拼装参数
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", mobile);
        map.put("nickname", nikename);
        map.put("password", passwd);
        // This activity is passed as the listener, so the reply arrives in onRegister.
        BZD.doRegister(map, this);
    }

    /**
     * Copies all four inputs into fields, then applies the rules in a fixed order and prompts only
     * for the first one broken: empty mobile, empty password, empty nickname, password shorter
     * than 6 characters, mismatch. For example, "abc12" has 5 characters and gets the length
     * prompt. Returns true only when every rule holds.
     */
    public boolean checkParams(){
        mobile = mEtMobile.getText().toString();
        nikename = mEtNikeName.getText().toString();
        passwd = mEtPasswd.getText().toString();
        passwdAgain = mEtPasswdAgain.getText().toString();
        if (StringUtils.isEmptyString(mobile)) {
            showPromot("手机号码不能为空!");
        } else if (StringUtils.isEmptyString(passwd) || StringUtils.isEmptyString(passwdAgain)) {
            showPromot("密码不能为空!");
        } else if (StringUtils.isEmptyString(nikename)) {
            showPromot("昵称不能为空!");
        } else if (passwd.length() < 6) {
            showPromot("密码长度至少需6位，请重新输入!");
        } else if (!passwd.equals(passwdAgain)) {
            showPromot("两次输入的密码不一致，请重新输入!");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRegister(ResponseEntity mResponse) {
        // A null response is handled as a network failure rather than as a refusal from the
        // server.
        if(null != mResponse){
            // Only result 1 counts as success; any other value shows the message text returned by
            // the server.
            if(mResponse.result == 1){//注册成功
                Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
                // mobile and passwd still hold the values checked before sending, and they are
                // passed on under these keys so the success screen can show them.
                intent.putExtra("login_account",mobile);
                intent.putExtra("login_password",passwd);
                setIntentFormTo(intent);
                // finish() closes the form so that back does not return to it from the next
                // screen.
                finish();
            } else {
                showPromot(mResponse.message);
            }
        } else {
            showNetworkError();
        }
    }

    @Override
    protected void onDestroy() {
        // This must match the registerReceiver call in initViewValue; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(mSMSBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        // Only the press (ACTION_DOWN) of the back key is consumed here and returns true; the
        // release and every other key go to the default dispatch.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            finishCurrentActivity();
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen the same way the back key does.
            case android.R.id.home:
                finishCurrentActivity();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }
}
