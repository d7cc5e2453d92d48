/*
 * Hosts a CartFragment in its container under a toolbar titled with the cart string. The page
 * closes on the home button, or on the back key with a zoom-in and right-out transition.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.quavedex.R;

public class CartActivity extends BaseActivity {
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		setToolbar(toolbar, R.string.cart);

		// The fragment is added only when there is no saved state, so a recreated activity keeps
		// the restored fragment instead of stacking a second one.
		if (savedInstanceState == null) {
			fm.beginTransaction().add(R.id.container, new CartFragment()).commit();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// A back-key press finishes with the custom animation and returns true. The key's release
		// and every other key or action go to the base dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				finish();
				overridePendingTransition(R.anim.zoom_in, R.anim.right_out);
			}else {
				result = super.dispatchKeyEvent(event);
			}
		}else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
