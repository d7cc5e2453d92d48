/*
 * Full-area tips overlay holding three panels for loading, empty data and lost network, chosen by
 * a Mode. show(mode) makes the overlay visible and leaves only the chosen panel showing,
 * hide(mode) removes one panel, and hide() removes the whole overlay. Tapping the network panel
 * first shows loading, then either returns to the network panel after 300 ms when there is still
 * no connection or hands off to the registered listener, which must be set before any tap.
 */
package com.quavedex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.utils.NetWorkUtils;

public class TipsView extends FrameLayout {
    /**
     * The panels that show() and hide() can select; each value maps to one child view.
     */
    public static enum Mode {
        /**
         * 正在加载
         */
        STATE_LOADING,
        /**
         * 空数据的状态
         */
        STATE_EMPTY,
        /**
         * 断网的状态
         */
        STATE_NETERROR }

    private Context mContext;
    private View rootView;
    private View loadingView;
    private View emptyView;
    private View wifiView;

    private TextView tvLoadingMessage;
    private TextView tvEmptyMessage;

    private OnNetViewClickListener mListener;

    public TipsView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate() returns this TipsView itself, so rootView and this are
        // the same view.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_tips, this, true);
        tvLoadingMessage = (TextView)rootView.findViewById(R.id.tvLoadingMessage);
        tvEmptyMessage = (TextView)rootView.findViewById(R.id.tvEmptyMessage);
        loadingView = rootView.findViewById(R.id.loadingView);
        emptyView = rootView.findViewById(R.id.emptyView);
        wifiView = rootView.findViewById(R.id.wifiView);
        wifiView.setEnabled(true);
        wifiView.setClickable(true);
        wifiView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener registered throws IllegalArgumentException from the click
                // handler.
                if (mListener != null) {
                    show(TipsView.Mode.STATE_LOADING);
                    if (!NetWorkUtils.isNetConnect(mContext)) {
                        // The loading panel stays up for 300 ms before the network panel returns,
                        // so a tap with no connection still shows a brief loading state.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                show(TipsView.Mode.STATE_NETERROR);
                            }
                        }, 300);
                    } else {
                        // With a connection the loading panel stays on until other code calls
                        // show() or hide(); nothing here switches it back.
                        mListener.onNetViewClick();
                    }
                } else {
                    throw new IllegalArgumentException("OnNetViewClickListener should not be null");
                }
            }
        });
    }

    /**
     * Example: show(STATE_EMPTY) while loading sets loadingView GONE, leaves an already hidden
     * wifiView untouched and sets emptyView VISIBLE, so one panel ends up showing.
     */
    public void show(TipsView.Mode mode) {
        setVisibility(VISIBLE);
        switch (mode) {
            case STATE_LOADING:
                if (emptyView.getVisibility() == VISIBLE) {
                    emptyView.setVisibility(GONE);
                }
                if (wifiView.getVisibility() == VISIBLE) {
                    wifiView.setVisibility(GONE);
                }
                if (!loadingViewIsVisiable()) {
                    loadingView.setVisibility(VISIBLE);
                }
                break;
            case STATE_EMPTY:
                if (loadingViewIsVisiable()) {
                    loadingView.setVisibility(GONE);
                }
                if (wifiView.getVisibility() == VISIBLE) {
                    wifiView.setVisibility(GONE);
                }
                emptyView.setVisibility(VISIBLE);
                break;
            case STATE_NETERROR:
                if (loadingViewIsVisiable()) {
                    loadingView.setVisibility(GONE);
                }
                if (emptyView.getVisibility() == VISIBLE) {
                    emptyView.setVisibility(GONE);
                }
                wifiView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Hides a single panel while the overlay itself stays VISIBLE; hide() with no argument removes
     * the whole overlay.
     */
    public void hide(TipsView.Mode mode) {
        switch (mode) {
            case STATE_LOADING:
                if (loadingViewIsVisiable()) {
                    loadingView.setVisibility(GONE);
                }
                break;
            case STATE_EMPTY:
                emptyView.setVisibility(GONE);
                break;
            case STATE_NETERROR:
                wifiView.setVisibility(GONE);
                break;
        }
    }

    public void setOnNetViewClickListener(OnNetViewClickListener listener) {
        mListener = listener;
    }

    public void hide() {
        rootView.setVisibility(GONE);
    }

    /**
     * Changes only the empty panel's text; the loading text stays as the layout sets it.
     */
    public void setMessage(String message) {
        tvEmptyMessage.setText(message);
    }

    private boolean loadingViewIsVisiable() {
        return (loadingView.getVisibility() == VISIBLE);
    }

    public View getWifiView() {
        return wifiView;
    }

    public boolean isVisiable() {
        return (getVisibility() == VISIBLE);
    }
}
