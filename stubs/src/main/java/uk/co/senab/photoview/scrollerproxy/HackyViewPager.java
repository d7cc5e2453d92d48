// Stand-in for uk.co.senab.photoview.scrollerproxy.HackyViewPager (the PhotoView fork's ViewPager with setLocked).
package uk.co.senab.photoview.scrollerproxy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放图片的 ViewPager：锁定时不翻页，把触摸全留给图片；并忽略 PhotoView 多指触摸时 ViewPager 抛出的 IllegalArgumentException。
 */
public class HackyViewPager extends ViewPager {

    private boolean mLocked;

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return !mLocked && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mLocked && super.onTouchEvent(ev);
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }
}
