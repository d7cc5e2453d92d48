package com.quavedex.entity;

import java.io.Serializable;

/**
 * 名片发送记录
 */
public class CardSentRecordEntity implements Serializable {
    /** ID */
    public String id;
    /** 发送用户ID */
    public String uid;
    /** 名称 */
    public String name;// TODO 不确定干嘛的
    /** 接收用户ID */
    public String receive_uid;
    /** 接收用户名称 */
    public String receive_name;
    /** 发送内容 */
    public String content;
    /** 日期 */
    public String datetime;
}
