/*
 * Lets the user pick pictures from the device's MediaStore image library, grouped by folder, or
 * take a new photo, and returns processed copies to the caller. onCreate reads the request from
 * the "entity" extra, then PictureListTask builds the album list in mDataList, and its result
 * starts a PictureGridDataTask that fills the grid for the first album, the one with an empty name
 * that stands for all pictures. Choosing an album in the popup list, or through callback, reruns
 * the grid task for that folder. With a limit of one picture, a tap or a camera shot returns at
 * once after a resize or a crop. With a higher limit, the save item crops every selected picture
 * to the exact size. Every path ends in setResultAndExit, which returns
 * mSelectedSuitablePictureList under "list".
 */
package com.quavedex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavedex.R;
import com.quavedex.adapter.CustomAlbumGridViewAdapter;
import com.quavedex.adapter.CustomAlbumListAdapter;
import com.quavedex.entity.PicSizeEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.popup.SelectAlbumPopupWindow;
import com.quavedex.utils.FileUtils;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.IntentUtils;
import com.quavedex.utils.Properties;
import com.quavedex.utils.SDCardUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;
import com.quavedex.views.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomAlbumActivity extends BaseActivity implements ViewInitInterface, AdapterView.OnItemClickListener, View.OnClickListener, SelectAlbumPopupWindow.Callback {
    private View mPopLayout;
    private TextView mTvAlbumSelected;
    private TextView mTvPicPreview;
    private View mBottonOperateView;
    private ListView mListView;
    private View mPopLayoutBgView;
    private GridView mGridView;
    private LoadingView mLoadingView;
    private Toolbar toolbar;
    private TextView tvSave;
    private CustomAlbumGridViewAdapter mGridImageAdapter;
    private PictureListTask mPictureListTask;
    private PictureGridDataTask mPictureGridDataTask;
    /**
     * The grid adapter gets this same list in initViewValue, and PictureGridDataTask replaces its
     * contents in place.
     */
    private List<String> mPictureList = new ArrayList<String>();
    //已选择的图片列表
    private List<String> mSelectedPictureList = new ArrayList<String>();
    //已选择的图片列表
    private List<String> mSelectedSuitablePictureList = new ArrayList<String>();
    /**
     * Album entries built by scanDirectory, each with "name" (the folder path ending in '/', or ""
     * for all pictures), "path" (the folder's newest picture) and "count". The album list adapter
     * holds this same list, so it is cleared and refilled, never replaced.
     */
    private List<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
    /**
     * Index into mDataList of the album shown in the grid.
     */
    public int mCurrentAlbumSelectedPosition = 0;
    private CustomAlbumListAdapter mAlbumListAdapter;
    //用户拍照使用文件
    private File mSourceFile;
    //裁剪保存的文件
    private File mCropFile;
    /**
     * Set by cropPicture and read when the crop result comes back, because the crop activity
     * writes to this path.
     */
    private String mCropFilePath;
    /**
     * Set before the camera starts, because onActivityResult needs it to find the captured file.
     */
    private String mSourceFilePath;
    public PicSizeEntity picSizeEntity;

    /**
     * A camera result either goes on to cropping or is resized and returned. A crop result returns
     * the file cropPicture chose. Results that are not OK fall through to super only. Any
     * exception is printed and swallowed.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == Properties.REQUEST_TAKE_PHOTO) {
                    if (picSizeEntity.need_crop) {
                        // The captured photo is added to the gallery before the crop intent is
                        // built from its path.
                        SystemUtils.updateGallery(this.getApplicationContext(), mSourceFilePath);
                        cropPicture(mSourceFilePath, Properties.REQUEST_CROP_PHOTO);
                    } else {
                        mSelectedSuitablePictureList.add(saveTempPic(mSourceFilePath));
                        setResultAndExit();
                    }

                } else if (requestCode == Properties.REQUEST_CROP_PHOTO) {
                    mSelectedSuitablePictureList.add(mCropFilePath);
                    setResultAndExit();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getPicFromCapture() {
        // Without external storage there is nowhere to write the photo, so only a toast is shown.
        if (!SDCardUtils.chekSDCardExist()) {
            Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
        } else {
            mSourceFile = new File(FileUtils.SDPATH_IMAGE, FileUtils.getPhotoFileName());
            mSourceFilePath = mSourceFile.getAbsolutePath();
            Intent intent = IntentUtils.getPicFromCapture(this, mSourceFile);
            startActivityForResult(intent, Properties.REQUEST_TAKE_PHOTO);
        }
    }

    /**
     * Writes the source, target path and name into the shared picSizeEntity, which IntentUtils
     * turns into the crop intent. The target is a new file in the temp image folder.
     */
    private void cropPicture(String sourceFilePath, int requestCode) {
        mCropFile = new File(FileUtils.SDPATH_TEMP_IMAGE, FileUtils.getPhotoFileName());
        mCropFilePath = mCropFile.getAbsolutePath();
        picSizeEntity.sourcePath = sourceFilePath;
        picSizeEntity.savePath = mCropFilePath;
        picSizeEntity.name = mCropFile.getName();
        mSourceFile = new File(sourceFilePath);
        startActivityForResult(IntentUtils.getCropPictureIntent(this, picSizeEntity), requestCode);
    }

    /**
     * The order matters: views must be found before initViewValue configures them, and
     * refreshListData needs the grid adapter that initViewValue creates.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_album);
        initFindView();
        initViewValue();
        initViewEvent();
        refreshListData();
    }

    public void initFindView() {
        mPopLayoutBgView = findViewById(R.id.popLayoutBackground);
        mPopLayout = findViewById(R.id.pop_layout);
        mListView = (ListView) findViewById(R.id.listView);
        mGridView = (GridView) findViewById(R.id.album_gridview);
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mTvAlbumSelected = (TextView) findViewById(R.id.tvAlbumSelected);
        mTvPicPreview = (TextView) findViewById(R.id.tvPicPreview);
        mBottonOperateView = findViewById(R.id.bottomOperateLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * The caller must pass a PicSizeEntity under "entity". Without it picSizeEntity is null and
     * the number check throws. A number of 1 or less means single-pick mode, so the save item and
     * preview are hidden and the adapter is told multi-select is off.
     */
    public void initViewValue() {
        // The save item is a TextView added to the toolbar by tbAddTextMenu instead of a menu
        // resource.
        tvSave = new TextView(this);
        tbAddTextMenu(toolbar, tvSave, getString(R.string.complete));
        setToolbar(toolbar, R.string.local_albums);
        picSizeEntity = (PicSizeEntity) getIntent().getSerializableExtra("entity");
        if (picSizeEntity.number <= 1) {
            tvSave.setVisibility(View.GONE);
            mTvPicPreview.setVisibility(View.GONE);
        } else {
            tvSave.setVisibility(View.VISIBLE);
            mTvPicPreview.setVisibility(View.VISIBLE);
        }
        mGridImageAdapter = new CustomAlbumGridViewAdapter(this, mPictureList, picSizeEntity.number > 1);
        mGridView.setAdapter(mGridImageAdapter);
        showConfirmButton();
    }

    public void initViewEvent() {
        mPopLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(this);
        tvSave.setOnClickListener(this);
        mTvAlbumSelected.setOnClickListener(this);
        mTvPicPreview.setOnClickListener(this);
    }

    /**
     * With no selection the button reads "完成" and is disabled. Otherwise it shows the selected
     * count against the limit, for example 2 picked of 5 gives "完成(2/5)".
     */
    public void showConfirmButton() {
        if (mSelectedPictureList == null || mSelectedPictureList.size() == 0) {
            tvSave.setText("完成");
            tvSave.setEnabled(false);
        } else if (mSelectedPictureList.size() > 0) {
            tvSave.setText(String.format("完成(%d/%d)", mSelectedPictureList.size(), picSizeEntity.number));
            tvSave.setEnabled(true);
        }
    }

    public List<String> getSelectedPictureList() {
        return mSelectedPictureList;
    }

    /**
     * Shared by the grid and the album list. The type of the tapped item picks the branch: a
     * String is a picture path, a HashMap is an album entry, and anything else, null included,
     * starts the camera.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getAdapter().getItem(position) instanceof String) {
            // In multi-pick mode a tap on a picture does nothing here.
            if (picSizeEntity.number <= 1) {
                String filePath = (String) parent.getAdapter().getItem(position);
                if (picSizeEntity.need_crop) {
                    cropPicture(filePath, Properties.REQUEST_CROP_PHOTO);
                } else {
                    mSelectedSuitablePictureList.add(saveTempPic(filePath));
                    setResultAndExit();
                }
            }
        } else if (parent.getAdapter().getItem(position) instanceof HashMap) {
            mCurrentAlbumSelectedPosition = position;
            String name = mDataList.get(position).get("name");
            refreshGridData(name);
            // Labels the album by its last folder name: "/storage/emulated/0/DCIM/Camera/" splits
            // into six parts (split drops the trailing empty one), so "Camera" is shown. "/a/"
            // gives two parts and is shown whole, and "" gives one part and shows "所有图片".
            String[] nameStr = name.split("/");
            if (nameStr.length > 2) {
                mTvAlbumSelected.setText(nameStr[nameStr.length - 1]);
            } else {
                mTvAlbumSelected.setText(StringUtils.isEmptyString(name) ? "所有图片" : name);
            }
            hideAlubmWindow();
        } else {
            getPicFromCapture();
        }
    }

    public void setResultAndExit() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("list", (ArrayList<String>) mSelectedSuitablePictureList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Decodes the picture scaled to the larger of the requested width and height, then hands it to
     * ImageUtils to store as a new temp file at 90 percent quality, returning whatever
     * saveLocalPicTemp returns.
     */
    public String saveTempPic(String path) {

        File file = new File(FileUtils.SDPATH_TEMP_IMAGE, FileUtils.getPhotoFileName());
        Bitmap bitmap = ImageUtils.getSuitableBitmap(path, Math.max(picSizeEntity.width, picSizeEntity.height));
        return ImageUtils.saveLocalPicTemp(file.getAbsolutePath(), Properties.QUALITY_COMPRESS_PERCENT_90, bitmap);

    }

    private void refreshListData() {
        // No SD card means no scan. The toast is the only feedback and the loading view is left as
        // it was.
        if (!SDCardUtils.chekSDCardExist()) {
            Toast.makeText(this, R.string.check_sdcard_fail, Toast.LENGTH_LONG).show();
        } else {
            try {
                mPictureListTask = new PictureListTask();
                mPictureListTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshGridData(String parentPath) {
        if (!SDCardUtils.chekSDCardExist()) {
            Toast.makeText(this, R.string.check_sdcard_fail, Toast.LENGTH_LONG).show();
        } else {
            try {
                mPictureGridDataTask = new PictureGridDataTask(parentPath);
                mPictureGridDataTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills dataList with one entry for all pictures, then one entry per folder, in the order
     * folders first appear among the images sorted newest first. parentPathList records folders
     * already seen.
     */
    private void scanDirectory(ArrayList<String> parentPathList, ArrayList<HashMap<String, String>> dataList) {
        ContentResolver cr = getContentResolver();
        String[] photoColumns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION};
        String sortOrder = MediaStore.Images.Media._ID + " desc";
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoColumns, null, null, sortOrder);
        if (cursor != null && cursor.getCount() > 0) {
            // The first row is the newest image. It becomes the cover of the all-pictures entry,
            // whose count is the total row count.
            cursor.moveToFirst();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "");
            map.put("path", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            map.put("count", "" + cursor.getCount());
            dataList.add(map);
            // Rewinds to before the first row so the loop below also handles the newest image.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String[] pathS = path.split("/");
                // Keeps the path up to the file name, with its trailing '/'. For example
                // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/".
                String parentPath = path.substring(0, path.indexOf(pathS[pathS.length - 1]));
                // The first picture met in each folder is its newest, so it becomes the folder's
                // cover path.
                if (!parentPathList.contains(parentPath)) {
                    HashMap<String, String> folderMap = new HashMap<String, String>();
                    folderMap.put("name", parentPath);
                    folderMap.put("path", path);
                    String selection = MediaStore.Images.Media.DATA + " like ?";
                    String[] selectionArgs = new String[]{"%" + parentPath + "%"};
                    sortOrder = MediaStore.Images.Media._ID + " desc";
                    Cursor tempCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoColumns, selection, selectionArgs, sortOrder);
                    if (tempCursor != null) {
                        // If the count query returns no cursor, the entry has no "count" key.
                        // Pictures of nested folders also match the query and are not counted.
                        int count = 0;
                        while (tempCursor.moveToNext()) {
                            String p = tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            if (parentPath.equals(p.substring(0, p.lastIndexOf('/') + 1))) count++;
                        }
                        folderMap.put("count", "" + count);
                    }
                    parentPathList.add(parentPath);
                    dataList.add(folderMap);
                    if (tempCursor != null && !tempCursor.isClosed())
                        tempCursor.close();
                }
            }
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    /**
     * An empty parentPath queries every image. Otherwise only the pictures directly in that folder
     * are returned, newest first.
     */
    private void scanPictureGrid(String parentPath, ArrayList<String> pictureList) {

        ContentResolver cr = getContentResolver();
        String[] photoColumns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION};
        String selection = null;
        String[] selectionArgs = null;
        if (StringUtils.isEmptyString(parentPath))
            selection = null;
        else {
            selection = MediaStore.Images.Media.DATA + " like ?";
            selectionArgs = new String[]{"%" + parentPath + "%"};
        }
        String sortOrder = MediaStore.Images.Media._ID + " desc";
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoColumns, selection, selectionArgs, sortOrder);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File tempFile = new File(path);
                // File.length() is 0 for missing or empty files, so those rows are skipped. With a
                // folder filter, only pictures whose parent equals parentPath are kept.
                if (tempFile.length() > 0 && (selection == null || parentPath.equals(path.substring(0, path.lastIndexOf('/') + 1)))) {
                    pictureList.add(path);
                }
            }
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    /**
     * Builds the album list off the main thread and shows the loading view while it runs.
     */
    class PictureListTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            mLoadingView.setLoadingGoing();
            super.onPreExecute();
        }

        protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
            ArrayList<String> parentPathList = new ArrayList<String>();
            ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
            scanDirectory(parentPathList, dataList);
            return dataList;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> tmpList) {
            // Results that arrive while the activity is finishing are dropped.
            if (!isFinishing()) {
                mDataList.clear();
                mDataList.addAll(tmpList);
                if (tmpList != null && tmpList.size() > 0) {
                    // The first entry has an empty name, so the grid first shows all pictures.
                    refreshGridData(tmpList.get(0).get("name"));
                } else {
                    // With no images, loading ends here and the grid is emptied, since no grid
                    // task will run.
                    mLoadingView.setLoadingSuccess();
                    mGridImageAdapter.setDataList(null);
                    mGridImageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Loads the pictures of one album into the grid. An empty parentPath means all pictures.
     */
    class PictureGridDataTask extends AsyncTask<Void, Void, ArrayList<String>> {

        private String parentPath;

        public PictureGridDataTask(String parentPath) {
            this.parentPath = parentPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> tmpList = new ArrayList<String>();
            scanPictureGrid(parentPath, tmpList);
            return tmpList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> tmpList) {
            if (!isFinishing()) {
                // Loading is marked done here, the end of the chain PictureListTask started.
                mLoadingView.setLoadingSuccess();
                mPictureList.clear();
                mPictureList.addAll(tmpList);
                mGridImageAdapter.setDataList(tmpList);
                mGridImageAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * The save item crops each selected picture to exactly width by height and returns the copies.
     * The album label toggles the popup only once albums exist. A tap on the popup background
     * closes it.
     */
    public void onClick(View v) {
        hideSoftInputFromWindow();
        if (v.equals(tvSave)) {
            for (String picturePath : mSelectedPictureList) {
                File file = new File(FileUtils.SDPATH_TEMP_IMAGE, FileUtils.getPhotoFileName());
                mSelectedSuitablePictureList.add(ImageUtils.saveLocalPicTemp(file.getAbsolutePath(), Properties.QUALITY_COMPRESS_PERCENT_90, ImageUtils.getExactSizeBitmapByCrop(picSizeEntity.width, picSizeEntity.height, picturePath)));
            }
            setResultAndExit();
        } else if (v.equals(mTvAlbumSelected)) {

            if (mDataList != null && mDataList.size() > 0) {
                if (mPopLayout.getVisibility() == View.VISIBLE) {
                    hideAlubmWindow();
                } else {
                    showAlbumWindow();
                }

            }
        } else if (v.equals(mTvPicPreview)) {

        } else if (v.equals(mPopLayout)) {
            if (mPopLayout.getVisibility() == View.VISIBLE) {
                hideAlubmWindow();
            }
        }
    }

    /**
     * The list adapter is created once and then reused. It reads mDataList by reference and gets
     * mCurrentAlbumSelectedPosition only when it is built.
     */
    public void showAlbumWindow() {
        if (mAlbumListAdapter == null) {
            mAlbumListAdapter = new CustomAlbumListAdapter(this, mDataList, mCurrentAlbumSelectedPosition);
        }
        mListView.setAdapter(mAlbumListAdapter);

        mPopLayoutBgView.setAlpha(0);
        // setY places the list at the top of the bottom bar by setting its translationY. Animating
        // translationY to 0 then slides it back to its layout position while the background fades
        // to 0.8 alpha over 400 ms.
        mListView.setY(mBottonOperateView.getTop());
        mPopLayout.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mPopLayoutBgView, "alpha", 0.8f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mListView, "translationY", 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(alphaAnim, translationY);
        animatorSet.start();
    }

    /**
     * The popup stays VISIBLE during the 400 ms slide and fade. It becomes GONE only when the
     * animation ends.
     */
    public void hideAlubmWindow() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mPopLayoutBgView, "alpha", 0.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mListView, "translationY", mBottonOperateView.getTop());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(alphaAnim, translationY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPopLayout.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Same album switch as the album branch of onItemClick, but the popup is not hidden here.
     */
    public void callback(int position) {
        mCurrentAlbumSelectedPosition = position;
        String name = mDataList.get(position).get("name");
        refreshGridData(name);
        String[] nameStr = name.split("/");
        if (nameStr.length > 2) {
            mTvAlbumSelected.setText(nameStr[nameStr.length - 1]);
        } else {
            mTvAlbumSelected.setText(StringUtils.isEmptyString(name) ? "所有图片" : name);
        }
    }

    /**
     * Back pressed while the album popup is visible closes the popup and is consumed. Otherwise
     * the key goes to the default handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dealed = false;
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && event.getKeyCode() == KeyEvent.KEYCODE_BACK && (mPopLayout.getVisibility() == View.VISIBLE)) {
            hideAlubmWindow();
            dealed = true;
        } else {
            dealed = super.dispatchKeyEvent(event);
        }
        return dealed;
    }

    /**
     * The toolbar home button closes the picker without setting a result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean dealed = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            dealed = true;

        } else {
            dealed = super.onOptionsItemSelected(item);
        }
        return dealed;
    }

    /**
     * Stops any running scan. The onPostExecute handlers also check isFinishing before touching
     * views.
     */
    protected void onDestroy() {
        if (mPictureListTask != null)
            mPictureListTask.cancel(true);
        if (mPictureGridDataTask != null)
            mPictureGridDataTask.cancel(true);
        super.onDestroy();
        System.gc();
    }
}
