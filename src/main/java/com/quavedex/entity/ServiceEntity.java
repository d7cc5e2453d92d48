package com.quavedex.entity;

import java.io.Serializable;

/**
 * 我的生活/交流互动条目
 */
public class ServiceEntity implements Serializable {
    /** ID */
    public String id;
    /** 名称 */
    public String name;
    /** 简介 */
    public String desc;
    /** 图标 */
    public String picurl;
    /** 页面地址 */
    public String links;
}
