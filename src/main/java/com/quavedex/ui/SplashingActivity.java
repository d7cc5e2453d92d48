/*
 * A launch screen that fades in a full-screen image and then opens the login screen or the main
 * screen, depending on whether a token is saved. While the fade runs, onCreate also starts side
 * tasks: it uploads leftover crash logs on a background thread, creates a home-screen shortcut on
 * first launch, and, when online, asks the server for the app version. The version answer comes
 * back through onCheckAppVersion and is kept as a flag in the "app" preferences. mToken is read
 * before the animation starts so that the end callback can use it.
 */
package com.quavedex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.AppVersionEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.FileUtils;
import com.quavedex.utils.HttpClientUtils;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.ShortcutUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;

import java.io.File;
import java.util.Map;

public class SplashingActivity extends ActionBarActivity implements
		ViewInitInterface, BZDApi.OnCheckAppVersionListener {
	private ImageView ivSplashing;
	private String mToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashing);
		initFindView();
		initViewValue();
		initViewEvent();
		// An empty default means no saved login. Both the crash upload and the choice of the next
		// screen depend on this value.
		mToken = getSharedPreferences("quavedex", Context.MODE_PRIVATE)
				.getString("token", "");
		checkCrashLogs(mToken);
		createAnim();
		createShortcut();

		// The version check is only sent when a network is connected. Without one, the
		// "has_new_version" flag keeps whatever value was stored earlier.
		if (NetWorkUtils.isNetConnect(getApplicationContext())) {

			Map<String, String> map = SystemUtils
					.getAppVersionMap(getApplicationContext());
			BZD.doCheckAppVersion(map, this);

		}

		JPushInterface.setAliasAndTags(getApplicationContext(), "", null);
	}

	@Override
	public void initFindView() {

		ivSplashing = (ImageView) findViewById(R.id.ivSplashing);

	}

	@Override
	public void initViewEvent() {

	}

	@Override
	public void initViewValue() {
		// The image is set as a background BitmapDrawable so that onDestroy can get the same
		// bitmap back and recycle it.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_splashing);

		ivSplashing.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bitmap));
	}

	public void createAnim() {
		// Alpha goes from 0.8 to 1, so the image starts mostly opaque and settles over 1500 ms at
		// a linear rate.
		ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(ivSplashing, "alpha",
				0.8f, 1f);
		fadeAnim.setDuration(1500);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(fadeAnim);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Left with Back (or cancelled) before the fade ended: no screen is opened.
				if (isFinishing()) {
					return;
				}
				Intent intent;
				// An empty token leads to LoginActivity, and a saved token leads to MainActivity.
				if (StringUtils.isEmptyString(mToken)) {
					intent = new Intent(SplashingActivity.this,
							LoginActivity.class);
				} else {
					intent = new Intent(SplashingActivity.this,
							MainActivity.class);
				}
				startActivity(intent);
				// Finishing removes the splash screen from the back stack. The transition override
				// that follows sets the animation used for this switch.
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.zoom_out);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				// Cancelling closes the screen. The onAnimationEnd call that follows a cancel then
				// sees isFinishing() and opens nothing.
				finish();
			}
		});
		animatorSet.start();
	}

	public void createShortcut() {
		// These are activity-private preferences, separate from the "quavedex" and "app" files.
		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
		final String IS_FIRST_LOGIN = "is_first_login";
		// When no flag is stored, the default true makes the first launch create the shortcut. The
		// flag is then written as false every time, so later launches skip it.
		boolean isFirstLogin = pref.getBoolean(IS_FIRST_LOGIN, true);
		if (isFirstLogin) {
			ShortcutUtils.createShortcut(getApplicationContext());
		}
		pref.edit().putBoolean(IS_FIRST_LOGIN, false).apply();
	}

	public void checkCrashLogs(final String token) {
		// 检测是否上传日志
		if (!AppContext.sIsDebugMode) {
			File crashLogFile = new File(FileUtils.SDPATH_LOG_CRASH);
			if (crashLogFile.exists() && crashLogFile.isDirectory()) {
				final File[] logs = crashLogFile.listFiles();
				if (logs.length > 0 && !StringUtils.isEmptyString(token)
						&& NetWorkUtils.isNetConnect(getApplicationContext())) {

					new Thread(new Runnable() {
						public void run() {

							for (int i = 0; i < logs.length; i++) {
								// Files are uploaded one after another. A state of 1 deletes the
								// file, and any other value leaves it for the upload on the next
								// launch.
								int state = HttpClientUtils
										.uploadCrashFile(
												token,
												StringUtils
														.formatApi("%s/api/default/uploadfile"),
												logs[i].getAbsolutePath());
								if (state == 1) {
									logs[i].delete();
								}
							}
						}
					}).start();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// The view is detached from the drawable and its bitmap is recycled before
		// super.onDestroy, which frees the splash image's memory.
		BitmapDrawable bd = (BitmapDrawable) ivSplashing.getBackground();
		ivSplashing.setImageResource(0);
		bd.setCallback(null);
		bd.getBitmap().recycle();
		super.onDestroy();
	}

	@Override
	public void onCheckAppVersion(ResponseEntity<AppVersionEntity> entity) {
		// A null response is ignored. When result is 1, a missing obj or a false status writes
		// false, so an earlier true flag is cleared.
		if (entity == null) {
			return;
		}
		if (entity.result == 1) {
			SharedPreferences preferences = getSharedPreferences(
					"app", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			AppVersionEntity obj = entity.obj;
			if (obj != null && obj.status) {
				editor.putBoolean("has_new_version", true);
			} else {
				editor.putBoolean("has_new_version", false);
			}
			editor.apply();

		}
	}
}
