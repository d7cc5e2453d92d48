/*
 * Three-part view setup contract: find the views, set their values, bind their events.
 */
package com.quavedex.listener;

/**
 * 界面初始化：查找控件、设置初始值、绑定事件
 */
public interface ViewInitInterface {
    void initFindView();
    void initViewValue();
    void initViewEvent();
}
