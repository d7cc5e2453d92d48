package com.quavedex.entity;

import java.io.Serializable;

/**
 * 店铺报表实体
 */
public class ShopReportEntity implements Serializable {

    /** 推广店铺总量 */
    public int shopTotal;
    /** 订单总量 */
    public int orderTotal;
    /** 名片发送量 */
    public int cardSendTotal;
    /** 用户注册量 */
    public int userRegTotal;
    /** 订单总金额 */
    public String amountTotal;
}
