/*
 * Edits the user's profile, which is stored in the private "userinfo" SharedPreferences.
 * initViewValue fills the fields from those preferences. A portrait is picked through
 * CustomAlbumActivity for a result, and its path is held in mPicList until the user saves.
 * Choosing sex uses a single-choice dialog that only updates tvSex. Saving writes every field with
 * fallbacks, shows a progress dialog for 500 ms, then finishes with RESULT_OK.
 */
package com.quavedex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.PicSizeEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.Properties;
import com.quavedex.utils.StringUtils;
import com.quavedex.views.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonInfoActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener {
    private Toolbar toolbar;
    private View portraitView;// 头像View
    private View sexView;// 性别View
    private RoundedImageView ivPortrait;// 个性头像
    private EditText etNikeName;// 昵称
    private EditText etArea;// 所在区域
    private EditText etPhone;// 联系方式
    private EditText etPersonDesc;// 个性签名
    private TextView tvSex;// 性别
    private TextView tvSave;// 保存个人信息

    /**
     * Paths returned by the album screen. Only the first path is used, both for the preview and,
     * on save, as portrait_url. The list is null until a picture is picked.
     */
    private List<String> mPicList;// 保存照片路径集合
    /**
     * Opened in initViewValue. The save branch of onClick depends on it, so initViewValue must run
     * before any click.
     */
    private SharedPreferences userinfoPref;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to REQUEST_GET_PHOTO is handled. The picked file is shown at once
        // but is stored only when the user saves. Any exception here, such as a null data Intent,
        // is printed, and super.onActivityResult is then skipped.
        try {
            if (resultCode == RESULT_OK && requestCode == Properties.REQUEST_GET_PHOTO) {
                mPicList = (ArrayList<String>) data.getSerializableExtra("list");
                if (mPicList != null && mPicList.size() > 0) {
                    File file = new File(mPicList.get(0));
                    Picasso.with(getApplicationContext())
                            .load(file)
                            .config(Bitmap.Config.RGB_565)
                            .centerCrop()
                            .resize(AppContext.s100dp2px, AppContext.s100dp2px)
                            .into(ivPortrait);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);
        initFindView();
        initViewValue();
        initViewEvent();
    }

    @Override
    public void initFindView() {
        // The save button is created in code rather than found in the layout. initViewValue puts
        // it on the toolbar with tbAddTextMenu, and initViewEvent later attaches its listener, so
        // it must exist before both run.
        tvSave = new TextView(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        portraitView = findViewById(R.id.portraitView);
        sexView = findViewById(R.id.sexView);
        tvSex = (TextView) findViewById(R.id.tvSex);
        ivPortrait = (RoundedImageView) findViewById(R.id.ivPortrait);
        etNikeName = (EditText) findViewById(R.id.etNikeName);
        etPersonDesc = (EditText) findViewById(R.id.etDesc);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etArea = (EditText) findViewById(R.id.etArea);
    }

    @Override
    public void initViewValue() {
        tbAddTextMenu(toolbar, tvSave, getString(R.string.save));
        setToolbar(toolbar, "个人设置");
        userinfoPref = getSharedPreferences("userinfo", MODE_PRIVATE);
        String portraiturl = userinfoPref.getString("portrait_url", "");
        if (!StringUtils.isEmptyString(portraiturl)) {
            // The image is loaded only when a portrait_url is stored; otherwise ivPortrait keeps
            // what the layout gives it.
            ImageUtils.showWithCenterCrop(getApplicationContext(), ivPortrait, portraiturl, AppContext.s100dp2px, AppContext.s100dp2px, getResources().getDrawable(R.drawable.pic_default));
        }
        etNikeName.setText(userinfoPref.getString("nickname", "")); // 昵称
        etPhone.setText(userinfoPref.getString("phone", "")); // 手机号
        etPersonDesc.setText(userinfoPref.getString("desc", "")); // 个人描述
        etArea.setText(userinfoPref.getString("address", "")); // 所在地区
        tvSex.setText(userinfoPref.getString("sex", ""));// 性别
    }

    @Override
    public void initViewEvent() {
        tvSave.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        sexView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, before the code decides which view was tapped.
        hideSoftInputFromWindow();
        if (v.equals(tvSave)) {
            showProgressDialog(this, "", "资料保存中...");
            SharedPreferences.Editor editor = userinfoPref.edit();
            // portrait_url is overwritten only if a picture was picked on this screen, so an
            // earlier portrait is otherwise kept.
            if (mPicList != null && mPicList.size() > 0) {
                editor.putString("portrait_url", mPicList.get(0));
            }
            // An empty nickname or signature falls back to fixed default text. An empty phone, sex
            // or address is stored as an empty string.
            editor.putString("nickname", StringUtils.isEmptyString(etNikeName.getText().toString()) ? "祥子" : etNikeName.getText().toString());
            editor.putString("desc", StringUtils.isEmptyString(etPersonDesc.getText().toString()) ? "吃货的人生，就好比一辆火车，逛~吃~逛~吃~逛~吃~逛~吃~逛~吃~逛~吃~逛~吃~" : etPersonDesc.getText().toString());
            editor.putString("phone", StringUtils.isEmptyString(etPhone.getText().toString()) ? "" : etPhone.getText().toString());
            editor.putString("sex", StringUtils.isEmptyString(tvSex.getText().toString()) ? "" : tvSex.getText().toString());
            editor.putString("address", StringUtils.isEmptyString(etArea.getText().toString()) ? "" : etArea.getText().toString());
            // apply writes to disk in the background. The 500 ms delay below only keeps the
            // progress dialog up before the result is set and the screen closes.
            editor.apply();
            toolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    showPromot("资料保存成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }, 500);
        }

        // 设置个人头像
        else if (v.equals(portraitView)) {
            Intent intent = new Intent(PersonInfoActivity.this, CustomAlbumActivity.class);
            PicSizeEntity picSizeEntity = new PicSizeEntity();
            // These settings go to CustomAlbumActivity in the "entity" extra. number is 1, and
            // onActivityResult uses only the first returned path in any case.
            picSizeEntity.width = 200;
            picSizeEntity.height = 200;
            picSizeEntity.need_crop = true;
            picSizeEntity.number = 1;
            picSizeEntity.mode_exact = true;
            picSizeEntity.aspectX = 2;
            picSizeEntity.aspectY = 2;
            intent.putExtra("entity", picSizeEntity);
            startActivityForResult(intent, Properties.REQUEST_GET_PHOTO);
        }

        // 设置性别
        else if (v.equals(sexView)) {
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle("选择性别")
                    .setSingleChoiceItems(new String[]{"男", "女"}, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                tvSex.setText("男");
                            } else {
                                tvSex.setText("女");
                            }
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
