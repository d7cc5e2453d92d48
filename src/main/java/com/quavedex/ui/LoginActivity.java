/*
 * Login screen: it prefills the account and password, checks that neither is empty, and sends the
 * account, an MD5 digest of the password and the app version name to BZD.doLogin, with this
 * activity as the OnLoginListener. onCreate must find the views before initViewValue writes into
 * them. initViewValue also runs before initViewEvent, so the prefilled text is set before the
 * TextWatchers exist and does not toggle the delete icons. Those icons follow the field text while
 * it changes and are hidden when their field loses focus. A successful reply for an identity of 0
 * stores the session in userPreference, opens MainActivity and finishes this screen.
 */
package com.quavedex.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quavedex.R;
import com.quavedex.entity.LoginUserEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.MD5Utils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件：登录
 */
public class LoginActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener,
        View.OnFocusChangeListener, BZDApi.OnLoginListener, View.OnKeyListener {

    /**
     * Tapping this image only hides the soft keyboard; see onClick.
     */
    private ImageView ivheshanghui;
    private EditText mEtLoginUser;
    private EditText mEtPasswd;
    /**
     * Hold the last values read: from the intent or preferences during prefill, and from the
     * fields at submit time in login.
     */
    private String mAccount;
    private String mPassword;
    private Button mBtnLogin;
    private TextView mTvRegister;
    private TextView mTvForgetPasswd;
    private ImageView mIvDelPasswd;
    private ImageView mIvDelUser;
    private View logoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initFindView();
        initViewValue();
        initViewEvent();

        //清空JPush别名
        JPushInterface.setAliasAndTags(getApplicationContext(), "", null);
    }

    /**
     * 获取界面控件
     */
    @Override
    public void initFindView() {
        mIvDelUser = (ImageView) findViewById(R.id.ivDelUser);
        mIvDelPasswd = (ImageView) findViewById(R.id.ivDelPasswd);
        mEtLoginUser = (EditText) findViewById(R.id.etLoginUser);
        mEtPasswd = (EditText) findViewById(R.id.etPasswd);
        mBtnLogin = (Button) findViewById(R.id.btnLogin);
        mTvRegister = (TextView) findViewById(R.id.tvRegister);
        mTvForgetPasswd = (TextView) findViewById(R.id.tvForgetPassword);
        ivheshanghui = (ImageView) findViewById(R.id.ivheshanghui);
        logoLayout = findViewById(R.id.logoLayout);
    }

    /**
     * 绑定界面相应事件
     */
    @Override
    public void initViewEvent() {
        ivheshanghui.setOnClickListener(this);
        mEtLoginUser.setOnKeyListener(this);
        mEtPasswd.setOnKeyListener(this);
        mIvDelUser.setOnClickListener(this);
        mIvDelPasswd.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetPasswd.setOnClickListener(this);
        mEtLoginUser.setOnFocusChangeListener(this);
        mEtPasswd.setOnFocusChangeListener(this);
        mEtLoginUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                showDeleteUserIco();
            }
        });
        mEtPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                showDeletePasswdIco();
            }
        });
    }

    /**
     * 显示或隐藏删除用户ICON
     */
    private void showDeleteUserIco() {
        if (!StringUtils.isEmptyString(mEtLoginUser.getText().toString())) {
            mIvDelUser.setVisibility(View.VISIBLE);
        } else {
            mIvDelUser.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示或影藏删除密码ICON
     */
    private void showDeletePasswdIco() {
        if (!StringUtils.isEmptyString(mEtPasswd.getText().toString())) {
            mIvDelPasswd.setVisibility(View.VISIBLE);
        } else {
            mIvDelPasswd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViewValue() {
        // Intent extras win. Preferences are read only when both extras are empty, so an intent
        // carrying an account but no password leaves the password blank instead of taking the
        // saved one.
        mAccount = getIntent().getStringExtra("login_account");
        mPassword = getIntent().getStringExtra("login_password");
        if (StringUtils.isEmptyString(mAccount) && StringUtils.isEmptyString(mPassword)) {
            mAccount = userPreference.getString("login_account", "");
            mPassword = userPreference.getString("login_password", "");
        }
        // Maps a null value, such as a missing extra, to an empty field.
        mEtLoginUser.setText(StringUtils.isEmptyString(mAccount) ? "" : mAccount);
        mEtPasswd.setText(StringUtils.isEmptyString(mPassword) ? "" : mPassword);
    }

    @Override
    public void onClick(View v) {
        // A click that SystemUtils.isFastDoubleClick judges to follow too closely on the previous
        // one is dropped, whichever view it came from.
        if (!SystemUtils.isFastDoubleClick()) {
            if (v.equals(mIvDelUser)) {
                mEtLoginUser.setText("");
            } else if (v.equals(mIvDelPasswd)) {
                mEtPasswd.setText("");
            } else if (v.equals(mTvRegister)) {
                setIntentFormTo(this, RegisterActivity.class);
            } else if (v.equals(mTvForgetPasswd)) {
                setIntentFormTo(this, ForgetPasswdActivity.class);
            } else if (v.equals(mBtnLogin)) {
                hideSoftInputFromWindow();
                login();
            } else if (v.equals(ivheshanghui)) {
                hideSoftInputFromWindow();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only Enter on the password field submits. The ACTION_DOWN check keeps the down and up of
        // one key press from logging in twice, and returning true consumes that event. Other keys,
        // and any key on the user field, return false so normal handling goes on.
        if (v.equals(mEtPasswd) && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            hideSoftInputFromWindow();
            login();
            flag = true;
        }
        return flag;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the field's delete icon only if the field has text; losing focus
        // always hides it, whatever the text.
        if (hasFocus) {
            if (v.equals(mEtLoginUser)) {
                showDeleteUserIco();
            } else if (v.equals(mEtPasswd)) {
                showDeletePasswdIco();
            }
        } else {
            if (v.equals(mEtLoginUser)) {
                mIvDelUser.setVisibility(View.INVISIBLE);
            } else if (v.equals(mEtPasswd)) {
                mIvDelPasswd.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 用用户名和密码登录
     */
    public void login() {
        // Reads the fields afresh, so edits made after prefill count. The account is checked
        // first, so with both fields empty only the account field shakes and only its message
        // shows. While the inherited dialogisShowing flag is set no request is sent, which stops a
        // second tap or Enter from starting a parallel login.
        mAccount = mEtLoginUser.getText().toString();
        mPassword = mEtPasswd.getText().toString();
        if (StringUtils.isEmptyString(mAccount)) {
            Animation shakeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            mEtLoginUser.startAnimation(shakeAnim);
            showPromot(getString(R.string.account_not_be_empty));
        } else if (StringUtils.isEmptyString(mPassword)) {
            Animation shakeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            mEtPasswd.startAnimation(shakeAnim);
            showPromot(getString(R.string.password_not_be_empty));
        } else if (!dialogisShowing) {
            showProgressDialog(this, "", "登录中...");
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", mAccount);
            // The server receives the MD5 digest of the typed password, not the typed text.
            map.put("password", MD5Utils.md5(mPassword));
            map.put("version", SystemUtils.getVersionName(getApplicationContext()));
            BZD.doLogin(map, this);
        }
    }

    /**
     * Only touches not consumed by a child view reach here. Lifting the finger hides the keyboard,
     * and the event still goes on to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideSoftInputFromWindow();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onLogin(ResponseEntity<LoginUserEntity> response) {
        // The progress dialog is closed first on every path, including a null response.
        hideProgressDialog();
        // A null response is reported as a network error.
        if (null == response) {
            showPromot(getString(R.string.network_error));
        } else {
            if (response.result == 1) {
                LoginUserEntity loginUserEntity = response.obj;
                // Any nonzero identity is turned away with a message, so the role written below is
                // always 0.
                if (loginUserEntity.identity != 0) {
                    showPromot("该版本不支持店家登录,请下载店家专属版本!");
                } else {
                    // Saves what the fields hold now together with the session details from the
                    // reply. The token and uid are also kept in the inherited mToken and mUid
                    // fields.
                    SharedPreferences.Editor editor = userPreference.edit();
                    editor.putString("login_account", mEtLoginUser.getText().toString());
                    editor.putString("login_password", mEtPasswd.getText().toString());
                    editor.putString("token", loginUserEntity.token);
                    editor.putString("login_user_name", loginUserEntity.name);
                    editor.putString("login_user_phone", loginUserEntity.mobile);
                    editor.putString("store_id", loginUserEntity.store_id);
                    editor.putString("card_id", loginUserEntity.card_id);
                    editor.putInt("role", loginUserEntity.identity);
                    editor.putString("card_url", loginUserEntity.cardUrl);
                    editor.putString("uid", loginUserEntity.uid);
                    editor.apply();
                    mToken = loginUserEntity.token;
                    mUid = loginUserEntity.uid;
                    setIntentFormTo(this, MainActivity.class);
                    // Finishing removes the login screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                }
            } else {
                // Any result other than 1 shows the server's message text.
                showPromot(response.message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
