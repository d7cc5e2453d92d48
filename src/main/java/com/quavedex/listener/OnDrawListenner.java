/*
 * Callback that reports a list row's measured height after drawing.
 */
package com.quavedex.listener;

/**
 * 列表项绘制完成，回传其测量高度
 */
public interface OnDrawListenner {
    void onDrawComplete(int height);
}
