/*
 * A screen that shows only a titled toolbar. onCreate finds the toolbar, sets its title, and wires
 * no events, so the screen does nothing beyond closing on Up.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quavedex.R;
import com.quavedex.listener.ViewInitInterface;

public class SpecialProductActivity extends BaseActivity implements ViewInitInterface,View.OnClickListener {

	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_product);
		initFindView();
		initViewValue();
		initViewEvent();
	}

	@Override
	public void initFindView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	public void initViewEvent() {
		
	}

	@Override
	public void initViewValue() {
		
		setToolbar(toolbar, "超级特供");
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes the activity and consumes the event. Any other item falls through to
		// BaseActivity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
