/*
 * Bottom-tab host that keeps one Fragment per tab inside the container given to setup. setup must
 * be called before any addTab, because addTab looks up fragments through the manager that setup
 * stores. Each tab change hides every other tab's fragment, adds the chosen one on first use and
 * shows it on later uses, then forwards the tab id to the outside listener.
 */
package com.quavedex.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航TabHost：每个tab对应一个Fragment，切换时用hide()/show()保留Fragment（会回调onHiddenChanged），
 * 而不是detach()/attach()。
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;

    private static class TabInfo {
        String tag;
        Class<?> clss;
        Bundle args;
        Fragment fragment;
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // The host listens to itself. setOnTabChangedListener is overridden so that an outside
        // listener is stored and called after the transaction, instead of replacing this one.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // The tab content is an empty placeholder view; the visible page is the fragment
                // in mContainerId.
                return new View(mContext);
            }
        });
        TabInfo info = new TabInfo();
        info.tag = tabSpec.getTag();
        info.clss = clss;
        info.args = args;
        // 页面重建时沿用FragmentManager已恢复的Fragment
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        // TabHost selects the first tab while adding it, which calls onTabChanged, so the info
        // must already be in mTabs.
        mTabs.add(info);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (TabInfo info : mTabs) {
            if (!info.tag.equals(tabId)) {
                if (info.fragment != null) ft.hide(info.fragment);
            } else if (info.fragment == null) {
                info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
                ft.add(mContainerId, info.fragment, info.tag);
            } else {
                ft.show(info.fragment);
            }
        }
        // With tabs A and B: picking A adds it, picking B hides A and adds B, and picking A again
        // hides B and shows A.
        ft.commit();
        if (mOnTabChangeListener != null) mOnTabChangeListener.onTabChanged(tabId);
    }
}
