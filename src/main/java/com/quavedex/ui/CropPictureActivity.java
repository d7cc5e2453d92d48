/*
 * Lets the user crop an image described by a PicSizeEntity and saves the result. A background
 * thread loads the source bitmap scaled by the entity's width. It then signals a main-thread
 * Handler, which builds the CropImageView, adds it to the hidden container and shows it. Radio
 * buttons switch between the entity's fixed aspect ratio and a free ratio. Save writes the cropped
 * bitmap to savePath, returns RESULT_OK and finishes. cropImageView stays null until the handler
 * runs, so the click and radio handlers check for it.
 */
package com.quavedex.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.quavedex.R;
import com.quavedex.entity.PicSizeEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.Properties;
import com.quavedex.utils.SystemUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * 
 * 图片裁减页面
 */
public class CropPictureActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private LinearLayout containnerLayout;
	private RadioGroup radioGroup;
	private RadioButton rbFlex;
	private RadioButton rbFix;
	private CropImageView cropImageView;
	private Toolbar toolbar;

	private TextView tvSave;
	/**
	 * sourceBitmap is written by the loader thread and read by the handler after that thread sends
	 * its message.
	 */
	private Bitmap sourceBitmap, cropBitmap;

	private PicSizeEntity picSizeEntity;
	private SmoothProgressBar smoothProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_picture);
		initFindView();
		initViewValue();
		initViewEvent();
	}

	@Override
	public void initFindView() {
		smoothProgressBar = (SmoothProgressBar) findViewById(R.id.spb);
		containnerLayout = (LinearLayout) findViewById(R.id.dataView);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The save menu item is a TextView created in code and placed on the toolbar by
		// tbAddTextMenu.
		tvSave = new TextView(this);
		rbFix = (RadioButton) findViewById(R.id.rbfix);
		rbFlex = (RadioButton) findViewById(R.id.rbFlex);
	}

	@Override
	public void initViewValue() {
		picSizeEntity = (PicSizeEntity) getIntent().getSerializableExtra("entity");
		setToolbar(toolbar, "图片裁剪");
		tbAddTextMenu(toolbar, tvSave, getString(R.string.save));
		radioGroup = (RadioGroup) findViewById(R.id.radioGrop);
		// Fixed ratio is the default, and the radio listener is attached later in initViewEvent,
		// so this call triggers no callback.
		rbFix.setChecked(true);
		// The crop area stays hidden, with the progress bar showing, until the bitmap has loaded.
		containnerLayout.setVisibility(View.GONE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				sourceBitmap = ImageUtils.getSuitableBitmap(picSizeEntity.sourcePath, picSizeEntity.width);
				// The message content is never read, and it only tells the handler that loading
				// has finished.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void initViewEvent() {
		tvSave.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps on save are ignored until the crop view exists.
		if (v.equals(tvSave) && cropImageView != null) {
			cropBitmap = cropImageView.getCroppedImage();
			// The image is saved at full quality, and no intent data is returned, so the caller
			// must read the file at savePath.
			ImageUtils.saveLocalPicTemp(picSizeEntity.savePath, Properties.QUALITY_COMPRESS_PERCENT_100, cropBitmap);
			setResult(RESULT_OK);
			finishCurrentActivity();
		}
	}

	/**
	 * The handler is created during field initialization on the main thread, so handleMessage runs
	 * there and can touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cropImageView = new CropImageView(CropPictureActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// The 16 dp margin is converted to pixels before being applied on all four sides.
			int margin = SystemUtils.dp2pxInt(CropPictureActivity.this, 16.0F);
			lp.setMargins(margin, margin, margin, margin);
			containnerLayout.addView(cropImageView, lp);
			cropImageView.setAspectRatio(picSizeEntity.aspectX, picSizeEntity.aspectY);
			// The radio state is read here so that a choice made before loading finished still
			// takes effect.
			cropImageView.setFixedAspectRatio(rbFix.isChecked());
			cropImageView.setImageBitmap(sourceBitmap);
			smoothProgressBar.setVisibility(View.GONE);
			containnerLayout.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Before the crop view exists the change is only stored in the radio buttons, and the
		// handler applies it later.
		if (cropImageView == null) {
			return;
		}
		if (checkedId == R.id.rbfix) {
			// The entity's ratio is applied again before locking it, so returning to fixed mode
			// restores the required proportions.
			cropImageView.setAspectRatio(picSizeEntity.aspectX, picSizeEntity.aspectY);
			cropImageView.setFixedAspectRatio(true);
		} else {
			cropImageView.setFixedAspectRatio(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

}
