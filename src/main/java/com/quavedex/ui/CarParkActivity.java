/*
 * Shows a nearby car-park page under a titled toolbar. The home button closes it and other menu
 * items go to the base class, while initViewEvent and onClick are empty, so the page offers no
 * other interaction.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quavedex.R;
import com.quavedex.listener.ViewInitInterface;

public class CarParkActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener {

	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_park);

		initFindView();
		initViewValue();
		initViewEvent();
	}

	@Override
	public void initFindView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	public void initViewValue() {
		setToolbar(toolbar, "附近停车场");
	}

	@Override
	public void initViewEvent() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is reported as handled by returning true, and any other item returns the base
		// class's answer.
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
