/*
 * Inline status strip that shows a progress bar and a text line while loading, the text alone for
 * a failure or empty result, and hides itself entirely on success. Each setter sets the outer
 * view, the spinner and the text together, so calls may come in any order; the variants without a
 * message use fixed text, the others the caller's string. Unlike the other views it starts
 * visible, showing the loading string resource.
 */
package com.quavedex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavedex.R;

public class LoadingView extends LinearLayout {
    private Context context;
    private ProgressBar progressBar;
    private TextView tvLoadingInfo;
    private View loadingLayout;

    public LoadingView(Context context) {
        // Passing null attrs routes both constructors through the same inflation code.
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading, this, true);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        loadingLayout = view.findViewById(R.id.rlLoading);
        tvLoadingInfo = (TextView) view.findViewById(R.id.tvInfo);
        tvLoadingInfo.setText(context.getString(R.string.loading));
    }

    public void setLoadingSuccess() {
        // Only the outer view is hidden; spinner and text keep their state, which is harmless
        // because every other setter resets both.
        this.setVisibility(GONE);
    }

    public void setLoadingFailure() {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tvLoadingInfo.setVisibility(VISIBLE);
        tvLoadingInfo.setText("数据加载失败，请稍后重试");
    }

    public void setLoadingFailure(String msg) {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tvLoadingInfo.setVisibility(VISIBLE);
        tvLoadingInfo.setText(msg);
    }

    public void setLoadingGoing() {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        tvLoadingInfo.setVisibility(VISIBLE);
        tvLoadingInfo.setText("加载中...");
    }

    public void setLoadingGoing(String msg) {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        tvLoadingInfo.setVisibility(VISIBLE);
        tvLoadingInfo.setText(msg);
    }

    public void setEmptyData() {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tvLoadingInfo.setVisibility(VISIBLE);
        tvLoadingInfo.setText("暂无数据");
    }

    public void setEmptyData(String msg) {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tvLoadingInfo.setVisibility(VISIBLE);
        tvLoadingInfo.setText(msg);
    }
}
