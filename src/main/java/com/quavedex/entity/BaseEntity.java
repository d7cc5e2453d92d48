package com.quavedex.entity;

import java.io.Serializable;

/**
 * 服务器基本响应（无返回数据）
 */
public class BaseEntity implements Serializable {
    /** 服务器响应码 */
    public int result;
    /** 服务器消息 */
    public String message;
}
