/*
 * A settings screen that turns taps on its rows and buttons into logout, exit, or opening another
 * screen. onCreate inflates the layout and then runs three steps in a fixed order: it finds the
 * views, sets the toolbar title, and finally registers this activity as the click listener.
 * onClick then works out which view was tapped and acts on it.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.quavedex.R;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.Properties;

public class SettingActivity extends BaseActivity implements ViewInitInterface,View.OnClickListener {
	private Button mBtnExit,mBtnLogout; 
	private View mChangePasswdView,mFeedbackView,mAboutView,addressManageView,accountView;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Listeners are attached last because initViewEvent dereferences the fields that
		// initFindView fills. Reversing these calls would throw a NullPointerException.
		initFindView();
		initViewValue();
		initViewEvent();
	}

	@Override
	public void initFindView() {
		mBtnExit = (Button) findViewById(R.id.btnExit);
		mBtnLogout = (Button) findViewById(R.id.btnLogout);
		mChangePasswdView = findViewById(R.id.changePasswdLayout);
		mFeedbackView = findViewById(R.id.feedbackLayout);
		mAboutView = findViewById(R.id.aboutLayout);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		addressManageView = findViewById(R.id.addressManageLayout);
		accountView = findViewById(R.id.accountView);
	}

	@Override
	public void initViewEvent() {
		mBtnExit.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);
		mChangePasswdView.setOnClickListener(this);
		mFeedbackView.setOnClickListener(this);
		mAboutView.setOnClickListener(this);
		addressManageView.setOnClickListener(this);
		
	}

	@Override
	public void initViewValue() {
		setToolbar(toolbar, R.string.setting);
	}

	@Override
	public void onClick(View v) {
			// The tapped view is matched against the stored fields one by one. A view that matches
			// none of them does nothing, and accountView gets no listener in initViewEvent.
			if (v.equals(mBtnLogout)) {
				logout();
			}else if(v.equals(mBtnExit)){
				exit();
			}else if(v.equals(mChangePasswdView)){
				// An explicit Intent is built here so the "type" extra can be attached before the
				// screen starts.
				Intent intent = new Intent(this,ChangePasswordActivity.class);
				intent.putExtra("type", Properties.CHANGE_PASSWD_NORMAL);
				startActivity(intent);
			}else if(v.equals(mFeedbackView)){
				setIntentFormTo(this,FeedbackActivity.class);
			}else if(v.equals(mAboutView)){
				setIntentFormTo(this,AboutActivity.class);
			}else if(v.equals(addressManageView)){
				setIntentFormTo(this,MyShippingAddressActivity.class);
			}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's Up arrow arrives as android.R.id.home. Finishing returns to the previous
		// screen, and returning true marks the event as consumed.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
