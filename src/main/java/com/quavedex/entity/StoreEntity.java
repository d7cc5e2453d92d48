package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 店铺
 */
public class StoreEntity implements Serializable {
    /** 店铺ID */
    public String id;
    /** 店铺名称 */
    public String name;
    /** 店铺描述 */
    public String desc;
    /** 店铺LOGO */
    public String store_logo;
    /** 店铺横幅图片 */
    public String picurl;
    /** 营业时间 */
    public String business_hours;
    /** 促销信息 */
    public String promotion_info;
    /** 配送条件 */
    public String distrib_con;
    /** 纬度 */
    public String latitude;
    /** 经度 */
    public String longitude;
    /** 距离（公里） */
    public String distance;
    /** 是否已收藏，1为已收藏 */
    public int is_collect;
    /** 店长 */
    @SerializedName("manager")
    public ManagerEntity managerEntity;

    /**
     * 店长联系信息
     */
    public static class ManagerEntity implements Serializable {
        /** 姓名 */
        public String name;
        /** 手机号码 */
        public String mobile;
    }
}
