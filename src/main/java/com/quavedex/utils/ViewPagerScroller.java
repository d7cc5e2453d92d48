/*
 * A Scroller that forces every ViewPager page scroll to last mScrollDuration milliseconds. Set the
 * duration first, then call initViewPagerScroll to put the scroller into the pager.
 */
package com.quavedex.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 设置ViewPager翻页滚动时长
 */
public class ViewPagerScroller extends Scroller {
    private int mScrollDuration;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is ignored; until setScrollDuration is called, the value is 0.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * 通过反射替换ViewPager的mScroller
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // mScroller is a private ViewPager field, so if the lookup fails the pager keeps its
            // own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
