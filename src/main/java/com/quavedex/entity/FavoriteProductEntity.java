package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 产品收藏
 */
public class FavoriteProductEntity implements Serializable {
    /** ID */
    public String id;
    /** 类型 */
    public int type;
    /** 用户ID */
    public String uid;
    /** 商品ID */
    public String item_id;
    /** 商品对象数据 */
    @SerializedName("goods_obj")
    public GoodsEntity goodsEntity;
}
