/*
 * Base fragment whose helpers forward to the hosting BaseActivity. The host is captured in
 * onActivityCreated together with the application context and three layout managers. Because
 * baseActivity is set only there, the forwarding methods need onActivityCreated to have run, and
 * the host must be a BaseActivity for the cast to succeed.
 */
package com.quavedex.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.quavedex.R;

import java.util.Map;

public class BaseFragment extends Fragment {

    /**
     * 分页的时候的请求方式
     */
    public enum MODE_GET_DATA {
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

    public BaseActivity baseActivity;

    /**
     * 布局管理器
     */
    protected GridLayoutManager mGridLayoutManager, mGridLayoutManager2;
    protected LinearLayoutManager mLinearLayoutManager;


    /**
     * 默认分页大小
     */
    protected final int PAGE_SIZE = 20;

    /**
     * 默认开始页码
     */
    protected int mPage = 1;

    public BaseFragment() {
    }


    /**
     * 标记Fragment是否已经创建完成并初始化
     */
    protected boolean isInitComplete = false;
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity does not extend BaseActivity.
        baseActivity = (BaseActivity) getActivity();
        mContext = baseActivity.getApplicationContext();
        mLinearLayoutManager = new LinearLayoutManager(baseActivity.getApplicationContext());
        // Separate grid managers let two RecyclerViews in the same fragment each have their own,
        // since a layout manager can serve only one RecyclerView.
        mGridLayoutManager = new GridLayoutManager(baseActivity.getApplicationContext(), getResources().getInteger(R.integer.column));
        mGridLayoutManager2 = new GridLayoutManager(baseActivity.getApplicationContext(), getResources().getInteger(R.integer.column));

    }


    public void showPromot(String content) {
        baseActivity.showPromot(content);
    }

    public Map<String, String> getTokenMap() {
        return baseActivity.getTokenMap();
    }

    public void checkNetwork() {
        baseActivity.checkNetwork(baseActivity.getApplicationContext());
    }

    public void showProgressDialog(Context ct, String title, String msg) {
        baseActivity.showProgressDialog(ct, title, msg);
    }

    public void showProgressDialog(Context ct, String title, String msg, String task_tag) {
        baseActivity.showProgressDialog(ct, title, msg, task_tag);
    }

    public void hideProgressDialog() {
        baseActivity.hideProgressDialog();
    }

    public void hideSoftInputFromWindow() {
        baseActivity.hideSoftInputFromWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Shows a fixed toast through the host activity.
     */
    public void showUnfinished() {
        showPromot("程序猿正在开发中...");
    }


}
