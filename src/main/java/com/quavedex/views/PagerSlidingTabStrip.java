/*
 * Tab bar for a ViewPager, built as one TextView per page in a horizontal LinearLayout inside a
 * scroll view. setViewPager must be called after the pager has its adapter; it reads the page
 * titles and registers a page listener that stores the current page and the scroll fraction.
 * onDraw uses those two values to place an indicator bar that slides between tabs. updateTabStyles
 * reapplies size, colour, width and background to every tab whenever the selection changes or a
 * style setter is called.
 */
package com.quavedex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavedex.R;

/**
 * ViewPager的标签栏：标题取自PagerAdapter.getPageTitle，选中的标签下画指示条，点击标签切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    /**
     * Page index and scroll fraction toward the next page, updated by onPageScrolled and read by
     * onDraw.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;

    private boolean mShouldExpand;
    private int mIndicatorColor;
    private int mUnderlineColor = 0x1A000000;
    private int mDividerColor = 0x1A000000;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mTextSize;
    private int mTextColor;
    private int mSelectedTextColor;
    private int mTabBackground;
    private final int mTabPadding;
    private final int mDividerPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the tab row to at least the strip's width, which lets expanded
        // tabs share the full width.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Sizes are converted from dp to pixels; at density 2 the indicator is 6px, the underline
        // 2px, and the tab and divider padding 24px.
        mIndicatorHeight = (int) (3 * density);
        mUnderlineHeight = (int) density;
        mTabPadding = (int) (12 * density);
        mDividerPadding = (int) (12 * density);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTextColor = getResources().getColor(R.color.text_primary);
        mIndicatorColor = mSelectedTextColor = getResources().getColor(R.color.theme);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mCurrentPosition = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    // Keeps the moving tab centred: with tab left 300, width 100, offset 0.5 and
                    // strip width 400, the strip scrolls to 300 + 50 − 150 = 200.
                    scrollTo((int) (tab.getLeft() + positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                updateTabStyles();
            }
        });
        // Old tabs are removed before one tab is made for each adapter page.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a separate final copy for each loop pass, so each tab selects
                    // its own page.
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab);
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // When expanded, a weight of 1 with zero width gives every tab an equal share of the
            // row; otherwise each tab is as wide as its text.
            tab.setLayoutParams(mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // A resource id of 0 clears the background.
            tab.setBackgroundResource(mTabBackground);
            // mTextSize is kept in pixels, so the unit is set explicitly.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mCurrentPosition ? mSelectedTextColor : mTextColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        if (count == 0) return;
        int height = getHeight();
        mPaint.setColor(mUnderlineColor);
        // The underline spans the whole tab row, including the part scrolled out of view.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Mid-swipe, both edges move toward the next tab: with edges at 0 and 100, the next tab at
        // 100 to 250 and offset 0.4, the bar spans 40 to 160.
        if (mCurrentOffset > 0 && mCurrentPosition < count - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left += mCurrentOffset * (next.getLeft() - left);
            right += mCurrentOffset * (next.getRight() - right);
        }
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
        mPaint.setColor(mDividerColor);
        for (int i = 0; i < count - 1; i++) {
            float x = mTabsContainer.getChildAt(i).getRight();
            // A divider sits at each tab's right edge except the last tab's, inset by
            // mDividerPadding at the top and bottom.
            canvas.drawLine(x, mDividerPadding, x, height - mDividerPadding, mPaint);
        }
    }

    /**
     * The colour and height setters only repaint, while the text size, selected colour, expand and
     * background setters call updateTabStyles to restyle every tab.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        mUnderlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        mIndicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
        invalidate();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    /** resId为0时标签没有背景 */
    public void setTabBackground(int resId) {
        mTabBackground = resId;
        updateTabStyles();
    }
}
