/*
 * Shows a bus home page whose only action is a back view that closes the activity.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.view.View;

import com.quavedex.R;
import com.quavedex.listener.ViewInitInterface;

/**
 * 公交home页
 */
public class BusHomeActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener {
	private View backView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_home);
		
		initFindView();
		initViewValue();
		initViewEvent();
	}
	
	@Override
	public void initFindView() {
		backView = findViewById(R.id.backLayout);
	}
	
	@Override
	public void initViewValue() {
		
	}
	
	@Override
	public void initViewEvent() {
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden before any click is handled, and only the back layout
		// reacts, by finishing.
		hideSoftInputFromWindow();
		if (v.equals(backView)) {
			finish();
		}
	}

}
