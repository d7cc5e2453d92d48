/*
 * Success and failure callbacks for a server request, with untyped arguments.
 */
package com.quavedex.listener;

/**
 * 任务请求回调，params[0]为任务，params[1]为服务器响应实体
 */
public interface OnGetDataListener {
    void onGetDataSuccess(Object... params);
    void onGetDataFail(Object... params);
}
