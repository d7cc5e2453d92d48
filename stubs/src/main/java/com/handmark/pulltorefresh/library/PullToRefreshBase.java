// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh), written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉/上拉刷新容器：中间是可刷新的视图，上下各一行状态文字。内容到顶时下拉、到底时上拉，
 * 拉过一段距离松手即按模式回调监听，保持刷新状态直到 onRefreshComplete()。
 * 布局里写在本控件内的子视图放进可刷新的视图。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    private TextView mPulling;// 正在被拉出的头部或底部，没在拉时为 null

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is fixed at 50dp. The library uses the size of the header or
        // footer layout instead.
        mThreshold = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = addLabel(context);
        mRefreshableView = createRefreshableView(context);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooter = addLabel(context);
    }

    protected abstract T createRefreshableView(Context context);

    private TextView addLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        super.addView(label, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return label;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private boolean pullsFrom(Mode end) {
        return mMode == end || mMode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE && !mRefreshing && mPulling == null) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop && pullsFrom(Mode.PULL_FROM_START) && !mRefreshableView.canScrollVertically(-1)) {
                mPulling = mHeader;
            } else if (dy < -mTouchSlop && pullsFrom(Mode.PULL_FROM_END) && !mRefreshableView.canScrollVertically(1)) {
                mPulling = mFooter;
            }
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPulling == null) {
            return false;
        }
        int height = Math.max(0, (int) ((ev.getY() - mDownY) * (mPulling == mHeader ? 1 : -1) / 2));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                show(mPulling, height, height >= mThreshold ? "松开刷新" : mPulling == mHeader ? "下拉刷新" : "上拉加载更多");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TextView label = mPulling;
                mPulling = null;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && height >= mThreshold) {
                    mRefreshing = true;
                    show(label, mThreshold, "正在加载…");
                    if (label == mHeader) {
                        // Nothing checks for a missing listener, so this throws if none was set.
                        // The library checks for null before calling.
                        mListener.onPullDownToRefresh(this);
                    } else {
                        mListener.onPullUpToRefresh(this);
                    }
                } else {
                    // The label is hidden at once. The library scrolls the header back with an
                    // animation.
                    label.setVisibility(GONE);
                }
                break;
        }
        return true;
    }

    private void show(TextView label, int height, String text) {
        label.setHeight(height);
        label.setText(text);
        label.setVisibility(VISIBLE);
    }
}
