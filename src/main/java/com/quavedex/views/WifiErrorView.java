/*
 * Network-error panel that inflates its layout into itself, starts hidden, and switches between
 * VISIBLE and GONE through show() and hide(), each doing nothing when already in that state.
 */
package com.quavedex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavedex.R;

public class WifiErrorView extends RelativeLayout {
    private Context context;

    public WifiErrorView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WifiErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_wifi_error, this, true);
        // The inflated view is this panel itself, so making it clickable lets it consume taps
        // while shown instead of passing them to views beneath.
        view.setEnabled(true);
        view.setClickable(true);
        hide();
    }

    public void show() {
        if (!isVisiable()) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (isVisiable()) {
            setVisibility(GONE);
        }
    }

    public boolean isVisiable() {
        return (getVisibility() == VISIBLE);
    }
}
