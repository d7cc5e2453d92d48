/*
 * Callback that reports which list position the user clicked.
 */
package com.quavedex.listener;

/**
 * 列表项点击回调，参数为列表中的位置
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
