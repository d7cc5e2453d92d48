package com.quavedex.entity;

import java.io.Serializable;

/**
 * 广告
 */
public class ADEntity implements Serializable {

    /** ID */
    public int id;
    /** 图片地址 */
    public String picurl;
    /** 说明 */
    public String name;
    /** 广告地址 */
    public String link;
    /** 店铺ID */
    public int store_id;
}
