/*
 * Shows the account and password passed in by the registration screen. The login button or the up
 * arrow closes the registration flow and opens the login screen with the same two values.
 * initViewValue reads the extras into mAccount and mPassword, and finishActivity forwards them
 * under the same keys.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.StringUtils;

/**
 * 注册成功
 */
public class RegisterSuccessActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener {

    private Toolbar toolbar;
    private String mAccount;
    private String mPassword;
    private TextView mTvAccount;
    private TextView mTvPassword;
    private Button mBtnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        initFindView();
        initViewValue();
        initViewEvent();
    }

    @Override
    public void initFindView() {
        mBtnLogin = (Button) findViewById(R.id.btnLogin);
        mTvAccount = (TextView) findViewById(R.id.tvAccount);
        mTvPassword = (TextView) findViewById(R.id.tvPassword);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void initViewEvent() {
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void initViewValue() {
        setToolbar(toolbar, R.string.register_success);
        // getExtras() returns null when the intent carries no extras, so this screen has to be
        // started with both keys set.
        mAccount = getIntent().getExtras().getString("login_account");
        mPassword = getIntent().getExtras().getString("login_password");
        // A value that isEmptyString reports as empty is shown as nothing after the label.
        mTvAccount.setText(String.format("账号:  %s", StringUtils.isEmptyString(mAccount) ? "" : mAccount));
        mTvPassword.setText(String.format("密码:  %s", StringUtils.isEmptyString(mPassword) ? "" : mPassword));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnLogin)) {
            finishActivity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // The up arrow leads to the login screen just as the login button does.
            case android.R.id.home:
                finishActivity();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private void finishActivity() {
        try {
            // Every activity in AppContext.sActivities except this one is finished, and then the
            // list is cleared, so no earlier screen stays behind the login screen.
            for (Activity activity : AppContext.sActivities) {
                if (!(activity instanceof RegisterSuccessActivity)) {
                    activity.finish();
                }
            }
            AppContext.sActivities.clear();
            Intent intent = new Intent(RegisterSuccessActivity.this, LoginActivity.class);
            intent.putExtra("login_account", mAccount);
            intent.putExtra("login_password", mPassword);
            setIntentFormTo(intent);
            finish();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
