package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 提交订单后获得的实体
 */
public class OrderSuccessEntity implements Serializable {

    /** 订单编号 */
    public String ordernum;
    /** 订单的总价格 */
    @SerializedName("orderamount")
    public String orderAmount;
    /** 店铺的名字 */
    public String shopName;
    /** 店员姓名 */
    public String clerkName;
    /** 店员电话 */
    public String clerkPhone;
    /** 店铺名称 */
    public String storeName;
    /** 店铺地址 */
    public String storeAddress;
    /** 店铺电话 */
    public String storePhone;
}
