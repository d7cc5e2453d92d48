/*
 * Hosts LBSFragment under a toolbar titled with the LBS map label. The fragment is added only when
 * there is no saved state, because after recreation the fragment manager restores it. The toolbar
 * home button finishes the activity, and other items go to the superclass.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.quavedex.R;

public class LBSActivity extends BaseActivity {

	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_nearby);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setToolbar(toolbar, "LBS地图");
		if (savedInstanceState == null) {
			fm.beginTransaction().add(R.id.container,new LBSFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isConsume = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			isConsume = true;
		}else{
			isConsume = super.onOptionsItemSelected(item);
		}
		return isConsume;
	}

}
