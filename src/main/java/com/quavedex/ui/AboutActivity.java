/*
 * Shows the app name with its version, shows a new-release marker from the stored
 * "has_new_version" flag, and on tap either opens ProtocolActivity or checks the server for a
 * newer version. onCreate runs initFindView, initViewValue and initViewEvent in that order,
 * because the later two use the views found by the first. The check passes the map from
 * SystemUtils.getAppVersionMap to BZD.doCheckAppVersion with this activity as listener.
 * onCheckAppVersion then hides the progress dialog, updates the marker and the stored flag, and
 * may offer an upgrade dialog.
 */
package com.quavedex.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.AppVersionEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.SystemUtils;

import java.util.Map;

public class AboutActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener, BZDApi.OnCheckAppVersionListener {

	private View		mCheckUpdateView;
	private View		protocolView;
	private TextView	tvAbout;
	private View		ivNewVersion;

	private Toolbar		toolbar;

	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		initFindView();
		initViewValue();
		initViewEvent();
	}

	@Override
	public void initFindView ( ) {
		mCheckUpdateView = findViewById(R.id.checkUpdateView);
		protocolView = findViewById(R.id.protocolView);
		tvAbout = (TextView) findViewById(R.id.tvAbout);
		ivNewVersion = findViewById(R.id.ivNewVersion);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	public void initViewValue ( ) {

		// The version name is appended straight after "v" with no space; for version name 1.2 the
		// text ends in " v1.2".
		tvAbout.setText(String.format("%s %s%s", getString(R.string.app_name), "v", SystemUtils.getVersionName(getApplicationContext())));

		// onCheckAppVersion writes this flag. It defaults to false, so the marker stays hidden
		// until a check has found a newer version.
		boolean b = appPreference.getBoolean("has_new_version", false);
		if (b) ivNewVersion.setVisibility(View.VISIBLE);
		else ivNewVersion.setVisibility(View.GONE);

		setToolbar(toolbar, R.string.about_quavedex);
	}

	@Override
	public void initViewEvent ( ) {
		mCheckUpdateView.setOnClickListener(this);
		protocolView.setOnClickListener(this);
	}

	@Override
	public void onClick ( View v ) {
		getPackageManager();
		// Clicks are matched against the views found in initFindView; any other view is ignored.
		if (v.equals(mCheckUpdateView)) doCheckNewVerion();
		else if(v.equals(protocolView))
		// 协议
			setIntentFormTo(this, ProtocolActivity.class);
	}

	/** 触发检查是否有新版本请求 ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ */
	public void doCheckNewVerion ( ) {
		
		checkNetwork(getApplicationContext());
		
		// The progress dialog is hidden at the start of onCheckAppVersion, whether or not a
		// response object arrived.
		showProgressDialog(this, "", getString(R.string.get_app_version_going));

		Map<String, String> map = SystemUtils.getAppVersionMap(getApplicationContext());
		BZD.doCheckAppVersion(map, this);
	}

	@Override
	public void onCheckAppVersion ( ResponseEntity<AppVersionEntity> response ) {

		hideProgressDialog();

		if (response != null) {
			// Result 1 means the request succeeded. Any other value shows the failure text with
			// the server message formatted into it.
			switch (response.result) {

				case 1:
					SharedPreferences.Editor editor = appPreference.edit();

					// A null obj counts the same as status false: the marker is hidden and the
					// no-new-version prompt is shown.
					if (response.obj != null && response.obj.status) {

						ivNewVersion.setVisibility(View.VISIBLE);

						editor.putBoolean("has_new_version", true);

						// The upgrade dialog is given the last entry of AppContext.sActivities as
						// its context rather than this activity, and it is skipped when that entry
						// is null.
						Context context = AppContext.sActivities.getLast();
						if (context != null) showUpgradeDialog(context, response.obj.desc, response.obj.url);

					} else {
						ivNewVersion.setVisibility(View.GONE);
						editor.putBoolean("has_new_version", false);
						showPromot(getString(R.string.no_new_version));
					}

					// Both branches write the flag here, so the next initViewValue shows the
					// marker to match the latest answer. apply() saves asynchronously.
					editor.apply();

					break;

				default:
					showPromot(String.format(getString(R.string.get_app_version_fail), response.message));
					break;
			}
		} else {
			// A null response is reported as a network error, and the stored flag is left
			// unchanged.
			showPromot(getString(R.string.network_error));
		}

	}

	@Override
	public boolean onOptionsItemSelected ( MenuItem item ) {

		boolean b = true;

		switch (item.getItemId()) {

			// The toolbar's home button finishes this screen.
			case android.R.id.home:

				finish();
				break;

			default:
				b = super.onOptionsItemSelected(item);
				break;
		}

		return b;
	}
}
