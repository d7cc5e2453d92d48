/*
 * Draws the theme's listDivider drawable on each visible RecyclerView child, along its bottom edge
 * in a vertical list and along its right edge otherwise.
 */
package com.quavedex.utils.scrolldirection;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分割线（系统listDivider），orientation取LinearLayoutManager.VERTICAL或HORIZONTAL
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The divider comes from the current theme's android:listDivider attribute; the TypedArray
        // is recycled as soon as the drawable has been read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    /** Draws over each row's own bottom (or right) edge, so a row is exactly its measured size. */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int bottom = child.getBottom();
                // For a row whose bottom is at 200 and a 2px divider, the bounds run from y 198 to
                // y 200 and span the width between the list's side paddings.
                mDivider.setBounds(parent.getPaddingLeft(), bottom - mDivider.getIntrinsicHeight(), parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = child.getRight();
                // Any orientation other than VERTICAL takes this branch.
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
