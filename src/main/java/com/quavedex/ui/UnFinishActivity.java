/*
 * Shows a placeholder screen whose toolbar title comes from the "name" intent extra, with a
 * TipsView in its empty state. Back in the toolbar closes the screen.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavedex.R;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.views.TipsView;

/**
 * 功能尚在开发中
 * 
 */
public class UnFinishActivity extends BaseActivity implements
		ViewInitInterface, View.OnClickListener, OnNetViewClickListener {

	private Toolbar toolbar;
	private String title;
	private RelativeLayout parentLayout;
	private TipsView tipsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unfinish);
		initFindView();
		initViewValue();
		initViewEvent();
	}

	@Override
	public void initFindView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
		tipsView = new TipsView(this);
		// The TipsView is created in code and attached to the parent layout through the base
		// class, with this activity as its net-view click listener.
		addTipsView(parentLayout, tipsView, this);
	}

	@Override
	public void initViewValue() {
		title = getIntent().getStringExtra("name");
		setToolbar(toolbar, title);
		tipsView.setMessage("功能开发中...");
		// STATE_EMPTY shows the fixed message set above. The click callbacks below do nothing.
		tipsView.show(TipsView.Mode.STATE_EMPTY);
	}

	@Override
	public void initViewEvent() {
	}

	@Override
	public void onClick(View v) {

	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNetViewClick() {
		
	}

}
