/*
 * Callback for a click on a control inside a list row.
 */
package com.quavedex.listener;

/**
 * 列表项内控件点击回调：被点击控件的ID和列表中的位置
 */
public interface OnClickListener {
    void onClick(int viewId, int position);
}
