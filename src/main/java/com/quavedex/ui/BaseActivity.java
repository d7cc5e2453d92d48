/*
 * Shared base for the app's screens. onCreate builds layout managers, opens the database adapter,
 * loads the two preference stores and registers the activity in the global AppContext.sActivities
 * list. It then prepares the cache directories and copies the stored login fields into public
 * fields. Subclasses use its helpers for toolbars, centered tip views, toasts, a progress dialog
 * that can cancel tagged requests, ad and brand requests, cart totals and the upgrade download
 * flow. onDestroy removes the activity from the list, while logout and exit finish every
 * registered activity and then clear it.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.db.DBAdapter;
import com.quavedex.entity.CartEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.service.UpdateBarService;
import com.quavedex.utils.CalculateUtils;
import com.quavedex.utils.DialogUtils;
import com.quavedex.utils.FileUtils;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.SDCardUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.views.EmptyDataView;
import com.quavedex.views.LoadingAnimView;
import com.quavedex.views.PagerSlidingTabStrip;
import com.quavedex.views.TipsView;
import com.quavedex.views.WifiErrorView;
import com.jauker.widget.BadgeView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends ActionBarActivity {

    /**
     * 分页的时候的请求方式
     */
    public static enum MODE_GET_DATA {
        /**
         * 下拉刷新
         */
        isRefreshing,
        /**
         * 上拉加载更多
         */
        isMore,
        /**
         * 第一次加载
         */
        isFirst
    }

    /**
     * fragmentManager管理器
     */
    public FragmentManager fm;

    /**
     * 默认开始页码
     */
    protected int mPage = 1;
    /**
     * 默认分页大小
     */
    protected int PAGE_SIZE = 20;

    /**
     * 布局管理器
     */
    protected GridLayoutManager mGridLayoutManager, mGridLayoutManager2;
    protected LinearLayoutManager mLinearLayoutManager;

    /**
     * Opened in onCreate and closed only by logout and exit.
     */
    protected DBAdapter mDBAdapter;

    /**
     * sharedpreferences
     */
    public SharedPreferences userPreference;
    public SharedPreferences appPreference;
    public InputMethodManager inputMethodManager;

    /**
     * 退出的类
     */
    private Exit exit = new Exit();

    /**
     * Session values copied from userPreference by checkToken; each is "" (or 0 for mRole) when
     * nothing was stored.
     */
    public String mToken;
    public String mUid;
    public int mRole;
    public String storeID;
    public String mCardId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any options menu is built, so the menu-key override below is already in
        // place when the action bar decides whether to show an overflow button.
        setHasMenu();
        fm = getSupportFragmentManager();
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Two grid managers are kept because a RecyclerView layout manager can be attached to only
        // one RecyclerView at a time.
        mGridLayoutManager = new GridLayoutManager(getApplicationContext(), getResources().getInteger(R.integer.column));
        mGridLayoutManager2 = new GridLayoutManager(getApplicationContext(), getResources().getInteger(R.integer.column));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mDBAdapter = new DBAdapter(getApplicationContext());
        // Must stay open for the activity's lifetime; logout and exit are the calls that close it.
        mDBAdapter.open();
        userPreference = getSharedPreferences("quavedex", Context.MODE_PRIVATE);
        appPreference = getSharedPreferences("app", MODE_PRIVATE);
        // Registration lets logout, exit and goBackMainActivity finish this activity later;
        // onDestroy removes it again.
        AppContext.sActivities.add(this);

        // May show toasts when no SD card is found; it does not stop onCreate.
        nomedia();
        // Needs userPreference, which is assigned a few lines above.
        checkToken();
    }

    public void setToolbar(Toolbar toolbar, String title) {
        // A null or empty title becomes "", so the toolbar never receives null.
        title = StringUtils.isEmptyString(title) ? "" : title;
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar has run, which is why
        // this order is required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ico_menu_back);
    }

    public void setToolbar(Toolbar toolbar, int titleID) {
        setToolbar(toolbar, getString(titleID));
    }

    /**
     * Styles the given TextView as a text button and attaches it at the toolbar's end edge,
     * filling the toolbar's height.
     */
    public void tbAddTextMenu(Toolbar toolbar, TextView tv, String title) {
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tv.setText(title);

        tv.setBackgroundResource(R.drawable.head_bg_red_selector);
        tv.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, unlike the text size above, which is given in dip.
        tv.setPadding(16, 16, 16, 16);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END;
        tv.setLayoutParams(lp);
        toolbar.addView(tv);
    }

    public void tbAddTextMenu(Toolbar toolbar, TextView tv, String title, int index){

    }


    /**
     * All three views are centered in the same spot, so they overlap; the empty-data view, added
     * last, draws above the other two.
     */
    public void addTipViews(RelativeLayout container, LoadingAnimView loadingView, WifiErrorView wifiErrorView, EmptyDataView emptyDataView, OnNetViewClickListener listener) {
        addLoadingView(container, loadingView);
        addWifiErrorView(container, wifiErrorView, listener);
        addEmptyDataView(container, emptyDataView);
    }

    /**
     * Only the wifi child of tipsView reacts to clicks; a null listener fails only when that child
     * is tapped.
     */
    public void addTipsView(RelativeLayout container, TipsView tipsView, final OnNetViewClickListener listener) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipsView.setLayoutParams(lp);
        tipsView.getWifiView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNetViewClick();
            }
        });
        container.addView(tipsView);
    }

    public void addLoadingView(RelativeLayout container, LoadingAnimView loadingView) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(lp);
        container.addView(loadingView);
    }

    public void addWifiErrorView(RelativeLayout container, WifiErrorView wifiErrorView, final OnNetViewClickListener listener) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        wifiErrorView.setLayoutParams(lp);
        wifiErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNetViewClick();

            }
        });
        container.addView(wifiErrorView);
    }

    public void addEmptyDataView(RelativeLayout container, EmptyDataView emptyDataView) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyDataView.setLayoutParams(lp);
        container.addView(emptyDataView);
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view currently has
     * focus.
     */
    public void hideSoftInputFromWindow() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Starts the target from ctx, not from this activity.
     */
    public void setIntentFormTo(Activity ctx, Class<?> toCtx) {
        Intent intent = new Intent(ctx, toCtx);
        ctx.startActivity(intent);
    }

    public void setIntentFormTo(Intent intent) {
        startActivity(intent);
    }

    /**
     * Re-reads the session fields; call it again after the stored login values change so the
     * fields stay in step with userPreference.
     */
    public void checkToken() {
        mToken = userPreference.getString("token", "");
        mUid = userPreference.getString("uid", "");
        mRole = userPreference.getInt("role", 0);
        storeID = userPreference.getString("store_id", "");
        mCardId = userPreference.getString("card_id", "");
    }

    /**
     * 两次返回键退出程序
     */
    public void pressAgainExit() {
        // The first press shows a toast and arms a 2000 ms window. A second press inside that
        // window sends the user to the home screen without finishing this activity; after the
        // window the flag resets and the cycle starts over.
        if (exit.isExit()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);

        } else {
            Toast.makeText(getApplicationContext(), R.string.again_to_exit_current_app, Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }

    /**
     * 两次返回返回键退出
     */
    class Exit {
        private boolean isExit = false;
        /**
         * Runs on the background looper, clears the flag and then stops that looper so the thread
         * can end.
         */
        private Runnable task = new Runnable() {
            @Override
            public void run() {
                isExit = false;
                // Each press starts its own looper thread: it ends once its task has run.
                Looper.myLooper().quit();
            }
        };

        /**
         * Every call starts a new HandlerThread whose task fires 2000 ms later.
         */
        public void doExitInOneSecond() {
            isExit = true;
            HandlerThread thread = new HandlerThread("doTask");
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            handler.postDelayed(task, 2000);
        }

        public boolean isExit() {
            return isExit;
        }

        public void setExit(boolean isExit) {
            this.isExit = isExit;
        }
    }

    /**
     * Sizes are converted from dip to pixels and then truncated; for example, 16 dip at density
     * 2.0 gives 32 px.
     */
    public void setTabsValue(PagerSlidingTabStrip tabs, DisplayMetrics dm) {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(getResources().getColor(R.color.tab_indicator_color));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(getResources().getColor(R.color.tab_text_color));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    /**
     * Anchors the badge on targetView and gives it 4-unit margins on the top and right.
     */
    public void setCartNumberView(BadgeView tvCartNumber, View targetView) {
        tvCartNumber.setTargetView(targetView);
        tvCartNumber.setBackground(360, getResources().getColor(R.color.cart_tip_bg));
        tvCartNumber.setTextColor(getResources().getColor(R.color.cart_txt));
        tvCartNumber.setBadgeMargin(0, 4, 4, 0);
    }

    /**
     * Returns false and shows a long toast when SDCardUtils reports no card; otherwise it returns
     * true silently.
     */
    protected boolean checkSDCard() {
        boolean is = true;
        if (!SDCardUtils.chekSDCardExist()) {
            Toast.makeText(this, "没有sd卡，请安装sd卡。", Toast.LENGTH_LONG).show();
            is = false;
        }
        return is;
    }

    /**
     * Any IllegalStateException from building or showing the toast is printed and swallowed, so
     * callers never see it.
     */
    public void showPromot(String message) {
        try {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The wrappers below each resolve a string resource and route it through showPromot(String).
     */
    public void showPromot(int resid) {
        try {
            showPromot(getString(resid));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void showEmptyData() {
        try {
            showPromot(R.string.no_data);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void showGetDataFail() {
        try {
            showPromot(R.string.get_data_fail);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void showNetworkError() {
        try {
            showPromot(R.string.network_error);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void showNoMoreData() {
        try {
            showPromot(R.string.no_more_data);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void showNoNetwork() {
        try {
            showPromot(R.string.no_network);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建缓存目录，并在临时目录中放置.nomedia文件，使其不被媒体库扫描
     */
    protected void nomedia() {
        // Without a card the user sees two toasts, one from checkSDCard and one here. For each of
        // the four paths, a missing one is created, a plain file sitting at the path is deleted
        // and replaced by a directory, and an existing directory is left as it is.
        if (!checkSDCard()) {
            Toast.makeText(this, getString(R.string.check_sdcard_fail), Toast.LENGTH_SHORT).show();
        } else {
            try {
                File file = new File(FileUtils.SDPATH_IMAGE);
                if (!file.exists()) {
                    file.mkdirs();
                } else if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                        file.mkdirs();
                    }
                }

                File file_download = new File(FileUtils.SDPATH_DOWNLOAD);
                if (!file_download.exists()) {
                    file_download.mkdirs();
                } else if (file_download.exists()) {
                    if (file_download.isFile()) {
                        file_download.delete();
                        file_download.mkdirs();
                    }
                }

                File file_temp_image = new File(FileUtils.SDPATH_TEMP_IMAGE);
                if (!file_temp_image.exists()) {
                    file_temp_image.mkdirs();
                } else if (file_temp_image.exists()) {
                    if (file_temp_image.isFile()) {
                        file_temp_image.delete();
                        file_temp_image.mkdirs();
                    }
                }

                File file_temp = new File(FileUtils.SDPATH_TEMP);
                if (!file_temp.exists()) {
                    file_temp.mkdirs();
                } else if (file_temp.exists()) {
                    if (file_temp.isFile()) {
                        file_temp.delete();
                        file_temp.mkdirs();
                    }
                }
                // The name is appended directly, so this depends on SDPATH_TEMP ending in a path
                // separator.
                File file_nomedia = new File(FileUtils.SDPATH_TEMP + ".nomedia");
                if (!file_nomedia.exists()) {
                    file_nomedia.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Holds only the latest dialog; another showProgressDialog call replaces the reference without
     * closing the earlier one.
     */
    protected ProgressDialog topProgressDialog = null;
    protected boolean dialogisShowing = false;

    protected void showProgressDialog(Context ct, String title, String msg) {
        showProgressDialog(ct, title, msg, null);
    }

    /**
     * The dialog is indeterminate and cancelable, so the back key cancels it, while touches
     * outside it do not.
     */
    protected void showProgressDialog(Context ct, String title, String msg, final String task_tag) {
        topProgressDialog = ProgressDialog.show(ct, title, msg, true, true);
        topProgressDialog.setCanceledOnTouchOutside(false);// 设置触摸屏幕不消失
        dialogisShowing = true;
        // dialog消失事件
        topProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A non-empty task_tag makes a dismiss also cancel the network requests queued
                // under that tag.
                topProgressDialog.dismiss();
                if (!StringUtils.isEmptyString(task_tag)) {
                    AppContext.getInstance().cancelPendingRequests(task_tag);
                }
                dialogisShowing = false;
            }
        });

        // dialog退出事件
        topProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling a dialog also dismisses it, so for a tagged dialog both listeners run
                // and the tag is cancelled twice.
                topProgressDialog.dismiss();
                if (!StringUtils.isEmptyString(task_tag)) {
                    AppContext.getInstance().cancelPendingRequests(task_tag);
                }
                dialogisShowing = false;
            }
        });
    }

    /**
     * Does nothing when no dialog has been shown or the current one is already gone.
     */
    public void hideProgressDialog() {
        if (topProgressDialog != null && topProgressDialog.isShowing()) {
            topProgressDialog.dismiss();
        }
    }

    /**
     * Only shows a toast; the caller carries on and still sends its request.
     */
    public void checkNetwork(Context context) {
        if (!NetWorkUtils.isNetConnect(context)) {
            showPromot(getString(R.string.no_network));
        }
    }

    /**
     * A new mutable map is built on each call, so callers can add keys to it, as
     * doGetLimitBrandList does; the token may be "".
     */
    public Map<String, String> getTokenMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", mToken);
        return map;
    }

    /**
     * Consumes only ACTION_UP, hiding the keyboard on release; it returns false for every other
     * action so the view's own handling still receives them.
     */
    public void addHideSoftInputListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean is = true;
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        hideSoftInputFromWindow();
                        break;
                    default:
                        is = false;
                        break;
                }
                return is;
            }
        });
    }

    /**
     * Hides the keyboard while the window is still attached, then sets the exit animation right
     * after finish.
     */
    public void finishCurrentActivity() {
        hideSoftInputFromWindow();
        finish();
        overridePendingTransition(R.anim.zoom_in, R.anim.right_out);
    }



    /**
     * Order matters here. The login account is read before the preferences are cleared so it can
     * be passed on to LoginActivity, and every registered activity is finished before the list is
     * emptied.
     */
    public void logout() {

        mDBAdapter.close();
        closeJpush();
        String account = userPreference.getString("login_account", "");
        userPreference.getString("login_password", "");
        SharedPreferences.Editor editor = userPreference.edit();
        editor.clear().apply();

        for (Activity activity : AppContext.sActivities) {
            activity.finish();
        }
        AppContext.sActivities.clear();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login_account", account);
        setIntentFormTo(intent);
        finish();
    }

    /**
     * Same teardown as logout, but the preferences are kept and no login screen is opened.
     */
    public void exit(){
        mDBAdapter.close();
        closeJpush();
        for (Activity activity : AppContext.sActivities) {
            activity.finish();
        }
        AppContext.sActivities.clear();
    }

    /**
     * Posts the current token to the server, then resets the push alias to "" with null tags so
     * this device stops receiving pushes for that alias.
     */
    public void closeJpush(){
        BZD.doPostNull2Server(getTokenMap());
        JPushInterface.setAliasAndTags(getApplicationContext(), "",null,null);
    }

    /**
     * content is rendered as HTML. On confirm, if a card is present and url is non-empty, the file
     * name is taken after the last '/' (for example, "a/b/app.apk" gives "app.apk"). If that file
     * is already in the download directory the user is asked what to do; otherwise
     * UpdateBarService starts downloading url. An empty url just closes the dialog.
     */
    protected void showUpgradeDialog(final Context ct, String content, final String url) {

        Spanned message = Html.fromHtml(content);
        final Dialog dialog = DialogUtils.getUpgradeDialog(ct, getString(R.string.update), message);
        dialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (checkSDCard()) {
                    dialog.dismiss();
                    if (!StringUtils.isEmptyString(url)) {
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        File file = new File(FileUtils.SDPATH_DOWNLOAD + fileName);
                        if (file.exists() && file.isFile()) {
                            showConfirmDialog(file, url);
                        } else {
                            try {
                                Intent updateIntent = new Intent(BaseActivity.this, UpdateBarService.class);
                                updateIntent.putExtra("url", url);
                                startService(updateIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * The OK button deletes the existing file and starts a new download. The cancel button opens
     * the existing file with the package-installer MIME type in a new task.
     */
    private void showConfirmDialog(final File file, final String url) {
        final Dialog confirmDialog = DialogUtils.getConfirmDialog(this, getString(R.string.tips), "检测到本地已存在有最新的安装包，需要重新下载吗?", "重新下载", "使用安装");
        confirmDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                try {
                    file.delete();
                    Intent updateIntent = new Intent(BaseActivity.this, UpdateBarService.class);
                    updateIntent.putExtra("url", url);
                    startService(updateIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        confirmDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file.getAbsoluteFile()), "application/vnd.android.package-archive");
                startActivity(intent);
            }
        });
        confirmDialog.show();
    }

    /**
     * 获取全局广告
     *
     * @param listener
     */
    public void doGetGlobalADList(BZDApi.OnGetADListener listener) {
        checkNetwork(getApplicationContext());
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", "1");
        map.put("pagesize", "6");
        BZD.doGetAdList(map, listener);
    }

    /**
     * Like the global list, but limited to storeID and type "1"; storeID is "" when no store is
     * stored.
     */
    public void doGetADList(BZDApi.OnGetADListener listener) {
        checkNetwork(getApplicationContext());
        Map<String, String> map = new HashMap<String, String>();
        map.put("store_id", storeID);
        map.put("type", "1");
        map.put("page", "1");
        map.put("pagesize", "6");
        BZD.doGetAdList(map, listener);
    }

    /**
     * Starts from the token map and requests one page of count brands for the stored store.
     */
    public void doGetLimitBrandList(int count, BZDApi.OnGetBrandsListener listener) {
        Map<String, String> map = getTokenMap();
        map.put("page", "1");
        map.put("pagesize", "" + count);
        map.put("store_id", storeID);
        BZD.doGetBrandList(map, listener);
    }


    /**
     * Sums cart_number over every item; a null or empty list gives 0.
     */
    public int calculteCartProductCount(List<GoodsEntity> productList) {
        int count = 0;
        if (productList != null && productList.size() > 0) {
            for (GoodsEntity entity : productList) {
                count += entity.cart_number;
            }
        }

        return count;
    }

    /**
     * Adds price × cart_number for selected goods only and rounds to 2 decimals; for example,
     * price "12.50" with 3 in the cart adds 37.5. The list must not be null, and a price that
     * cannot be parsed throws NumberFormatException.
     */
    public double calculateTotalPrice(List<CartEntity> cartEntityList) {
        //计算总价
        double sum = 0.0;
        for (CartEntity cartEntity : cartEntityList) {
            for (GoodsEntity goodsEntity : cartEntity.goodsEntityList) {
                if (goodsEntity.isSelected) {
                    sum += Double.parseDouble(goodsEntity.price) * (goodsEntity.cart_number);
                }
            }
        }

        return CalculateUtils.round(sum, 2);
    }

    /**
     * Counts cart_number for selected goods only, so unselected items do not change the total.
     */
    public int calculateTotalSum(List<CartEntity> cartEntityList) {
        //计算总数
        int number = 0;
        for (CartEntity cartEntity : cartEntityList) {
            for (GoodsEntity goodsEntity : cartEntity.goodsEntityList) {
                if (goodsEntity.isSelected) {
                    number += goodsEntity.cart_number;
                }
            }


        }
        return number;
    }


    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
     * device is treated as having no hardware menu key and the action bar shows its own overflow
     * button. Any failure is printed and ignored.
     */
    private void setHasMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finishes every registered activity except MainActivity instances, then this one, leaving
     * MainActivity on top.
     */
    protected void goBackMainActivity() {
        for (Activity activity : AppContext.sActivities) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }

        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the activity so later logout or exit loops do not reach a destroyed
        // instance.
        AppContext.sActivities.remove(this);
    }
}
