/*
 * Callback for a tap on the network-error view that asks to reload.
 */
package com.quavedex.listener;

/**
 * 点击网络错误提示界面（重新加载）
 */
public interface OnNetViewClickListener {
    void onNetViewClick();
}
