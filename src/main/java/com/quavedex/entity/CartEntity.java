/*
 * Holds one store's group of cart goods with that store's phone and account details; equality and
 * hashing use store_id alone, so a set holds one entry per store.
 */
package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车
 */
public class CartEntity implements Serializable {

    /** 店铺ID */
    public String store_id;
    /** 名称 */
    public String store_name;
    /** 电话 */
    @SerializedName("shop_phone")
    public String store_phone;
    /** 开户行 */
    @SerializedName("acc_name")
    public String accountName;
    /** 账户 */
    @SerializedName("acc_num")
    public String accountNumber;
    /** 购物车商品 */
    @SerializedName("goods_list")
    public List<GoodsEntity> goodsEntityList;
    /** 是否被选中 */
    public boolean isSelected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CartEntity that = (CartEntity) o;

        // isSelected and the goods list are ignored here: two entries for store "7" with different
        // goods are equal.
        return store_id.equals(that.store_id);

    }

    @Override
    public int hashCode() {
        return store_id.hashCode();
    }
}
