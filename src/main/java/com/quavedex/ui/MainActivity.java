/*
 * Home screen: it builds a bottom tab bar of four fragments in a FragmentTabHost and, on each tab
 * change, runs background upkeep for the uid held in mUid. Each change uploads the user log when
 * the last accepted upload is older than today, resumes JPush if it was stopped, uploads the push
 * registration ID and sets the push alias to mUid. The isUploadRegisterId and isSetAliasAndTag
 * flags turn true only on a successful reply, so those last two steps retry on every tab change
 * until they succeed and then stop for the life of this activity. onCreate also asks the server
 * about an app update, and the first Back press goes to pressAgainExit.
 */
package com.quavedex.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.AppVersionEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.DateUtils;
import com.quavedex.utils.Mylog;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;
import com.quavedex.views.FragmentTabHost;

import java.util.Map;
import java.util.Set;

/**
 * 文件：首页界面
 */
public class MainActivity extends BaseActivity implements ViewInitInterface, BZDApi.OnCheckAppVersionListener,
        BZDApi.OnSaveUserLogListener, BZDApi.OnSaveJpushRIDListener {

    private FragmentTabHost mTabHost;
    private String[] tabTitles;
    private Class[] fragmentArray;
    private int[] iconArray;
    private String[] titleArray;
    /**
     * Set by the JPush callback once the alias is accepted; never reset here.
     */
    private boolean isSetAliasAndTag = false;
    /**
     * Set by onSaveJpushRID after the server accepts the registration ID; never reset here.
     */
    private boolean isUploadRegisterId = false;
    /**
     * Tab icons, in the same order as fragmentArray. Index i picks the icon, the title from
     * R.array.home_tabs_title and the fragment, so that array needs at least four entries.
     */
    private int[] icons = {R.drawable.ico_tab_home_selector, R.drawable.ico_tab_myhouse_selector,
            R.drawable.ico_tab_my_nearby_seletor, R.drawable.ico_tab_my_own_selector};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        // 底部导航条
        initFindView();
        // 绑定
        initViewEvent();
        // 初始化控件
        initViewValue();
        // 检查app版本
        doCheckHasNewVersion();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initFindView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    }

    // 初始化加载
    @Override
    public void initViewValue() {
        // Fragments are placed in the R.id.realtabcontent container, and the divider drawable
        // between tab indicators is removed.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        iconArray = icons;
        titleArray = getResources().getStringArray(R.array.home_tabs_title);
        fragmentArray = new Class[]{HomeFragment.class, MyHouseFragment.class, MyNearbyFragment.class, MyOwnFragment.class};
        for (int i = 0; i < fragmentArray.length; i++) {
            // The title serves both as the tab tag and, through getTabItemView, as the indicator
            // text.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
    }

    /**
     * 底部导航条
     */
    private View getTabItemView(int index) {
        // Each tab gets its own freshly inflated indicator; the selector drawables let the icon
        // follow the tab's state.
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_navi_home, null);
        TextView textView = (TextView) view.findViewById(R.id.tvIndicator);
        textView.setText(titleArray[index]);
        ImageView iv = (ImageView) view.findViewById(R.id.ivIndicator);
        iv.setImageResource(iconArray[index]);
        return view;
    }

    @Override
    public void initViewEvent() {
        // Bound before initViewValue adds the tabs, so the listener is already in place for any
        // change raised while they are added.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                doUploadUserLog();
                if (JPushInterface.isPushStopped(getApplicationContext())) {
                    JPushInterface.resumePush(getApplicationContext());
                }
                doUploadJpushRegisterId();
                doSetAliasAndTags();
            }
        });
    }

    /***
     * 设置别名和标签
     */
    public void doSetAliasAndTags() {
        // Skipped once set and while offline. The alias is mUid and no tags are given. Only
        // responseCode 0 sets the flag, so any other code means the next tab change tries again.
        if (!isSetAliasAndTag) {
            if (NetWorkUtils.isNetConnect(getApplicationContext())) {
                JPushInterface.setAliasAndTags(getApplicationContext(), mUid, null, new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> strings) {
                        if (0 == responseCode) {
                            Mylog.e("Jpush 别名设置成功.......................");
                            isSetAliasAndTag = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传JPush的推送ID
     */
    private void doUploadJpushRegisterId() {
        if (!isUploadRegisterId) {
            if (NetWorkUtils.isNetConnect(getApplicationContext())) {
                // With no registration ID yet, JPush is initialised and nothing is sent; a later
                // tab change uploads once an ID is available. Otherwise the ID and mUid are sent
                // with the token map from getTokenMap.
                String regID = JPushInterface.getRegistrationID(getApplicationContext());
                if (StringUtils.isEmptyString(regID)) {
                    JPushInterface.init(getApplicationContext());
                } else {
                    Map<String, String> map = getTokenMap();
                    map.put("reg_id", regID);
                    map.put("alias", mUid);
                    BZD.doPostRegisterID2Service(map, this);
                }
            }
        }
    }

    @Override
    public void onSaveJpushRID(ResponseEntity response) {
        // A null response or any result other than 1 leaves the flag false, so the upload repeats
        // on the next tab change.
        if (null != response) {
            if (1 == response.result) {
                isUploadRegisterId = true;
            }
        }
    }

    /**
     * 已标记有新版本时检查是否需要更新
     */
    public void doCheckHasNewVersion() {
        // The server is contacted only when has_new_version is already true in appPreference and
        // the network is up; with the default of false, this call sends nothing.
        boolean hasNewVersion = appPreference.getBoolean("has_new_version", false);
        if (hasNewVersion && NetWorkUtils.isNetConnect(getApplicationContext())) {
            Map<String, String> map = SystemUtils.getAppVersionMap(getApplicationContext());
            BZD.doCheckAppVersion(map, this);
        }
    }

    @Override
    public void onCheckAppVersion(ResponseEntity<AppVersionEntity> response) {
        if (null != response) {

            // Only a result of 1 rewrites the flag: true when obj.status is set, and false when it
            // is not or when obj is null. Other results and a null response leave the stored flag
            // as it was.
            if (1 == response.result) {
                SharedPreferences.Editor editor = appPreference.edit();
                if (null != response.obj) {
                    if (response.obj.status) {
                        editor.putBoolean("has_new_version", true);
                        // The dialog is shown on the most recent activity in
                        // AppContext.sActivities, so it appears on whatever screen is current when
                        // the reply arrives. It is skipped if that entry is null.
                        Context context = AppContext.sActivities.getLast();
                        if (null != context) {
                            showUpgradeDialog(context, response.obj.desc, response.obj.url);
                        }
                    } else {
                        editor.putBoolean("has_new_version", false);
                    }
                } else {
                    editor.putBoolean("has_new_version", false);
                }
                editor.apply();
            }
        }
    }

    /**
     * 上传用户行为日志
     */
    private void doUploadUserLog() {
        // The key carries mUid, so each user has a separate last-upload time. The stored value is
        // the millisecond time of the last accepted upload, and DateUtils.isLessThanToday decides
        // whether it falls before today.
        long uploadLogTime = appPreference.getLong("user_state_log_uploadtime_" + mUid, 0);
        if (DateUtils.isLessThanToday(uploadLogTime) && NetWorkUtils.isNetConnect(getApplicationContext())) {
            Map<String, String> map = getTokenMap();
            // Fixed client and user type values sent along with the token map.
            map.put("client_type", "1");
            map.put("user_type", "0");
            BZD.doUploadUserLog(map, this);
        }
    }

    @Override
    public void onSaveUserLog(ResponseEntity response) {
        if (null != response) {
            if (1 == response.result) {
                // Recording the current time under the same key makes further tab changes that day
                // skip the upload. A failed upload writes nothing and is retried on the next
                // change.
                appPreference.edit().putLong("user_state_log_uploadtime_" + mUid, System.currentTimeMillis()).apply();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first Back key-down, with a repeat count of 0, is taken here: it hides the
        // keyboard, calls pressAgainExit and is consumed by returning true. Every other event,
        // including the Back key-up and repeats, goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            hideSoftInputFromWindow();
            pressAgainExit();
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden after the base class's onDestroy has run.
        hideSoftInputFromWindow();
    }
}
