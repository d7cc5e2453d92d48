package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class OrderEntity implements Serializable {
    /** ID */
    public String id;
    /** 商户ID */
    public String store_id;
    /** 用户ID */
    public String uid;
    /** 用户名 */
    public String contact_name;
    /** 电话 */
    public String contact_tel;
    /** 地址 */
    public String contact_address;
    /** 订单时间 */
    public String datetime;
    /** 订单编号 */
    public String ordernum;
    /** 订单金额 */
    public String amount;
    /** 取消状态 */
    public int cancel_status;
    /** 总商品数量 */
    public int goods_total;
    /** 缺省收货人 */
    @SerializedName("clerk")
    public String receiver;
    /** 订单状态 */
    public int state;

    /** 店铺名称 */
    public String store_name;
    /** 店铺地址 */
    public String store_address;
    /** 联系方式 */
    public String store_phone;
    /** 商品集合 */
    @SerializedName("goods_list")
    public List<GoodsEntity> productList;
    /** 第一个商品数据 */
    @SerializedName("first_goods_obj")
    public GoodsEntity goodsEntity;
    /** 订单商品数量 */
    @SerializedName("order_goods_num")
    public int count;
}
