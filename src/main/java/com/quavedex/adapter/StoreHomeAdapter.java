/*
 * Turns a list of NavEntity sections into ViewPager pages, one NavFragment per section, with the
 * section name as the page title for a tab strip.
 */
package com.quavedex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavedex.entity.NavEntity;
import com.quavedex.ui.NavFragment;

import java.util.List;

/**
 * 店铺首页导购栏目Adapter：每个栏目一页NavFragment，标题为栏目名称
 */
public class StoreHomeAdapter extends FragmentPagerAdapter {

    private List<NavEntity> mNavList;

    public StoreHomeAdapter(FragmentManager fm, List<NavEntity> navList) {
        super(fm);
        this.mNavList = navList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment stored for that position.
        return NavFragment.newInstance(mNavList.get(position));
    }

    @Override
    public int getCount() {
        return mNavList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mNavList.get(position).name;
    }
}
