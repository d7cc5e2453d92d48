/*
 * Serializable product record, also embedded in carts, orders, cards and favorites, with a nested
 * type for its picture set; equals and hashCode depend only on id, not goods_id.
 */
package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 商品
 */
public class GoodsEntity implements Serializable{
    /** ID */
    public String id;
    /** 商品ID */
    public String goods_id;
    /** 店铺ID */
    public String store_id;
    /** 店铺名称 */
    public String store_name;
    /** 店铺电话 */
    public String store_phone;
    /** 标题 */
    public String name;
    /** 描述 */
    public String desc;
    /** 销售价格 */
    public String price;
    /** 图片URL地址 */
    @SerializedName("picurl")
    public String picurl;
    /** 图片集列表 */
    @SerializedName("picRes")
    public List<PicEntity> picList;
    /** 库存数量 */
    public int stock;
    /** 销售数量 */
    public int num;
    /** 浏览次数 */
    public int browse;
    /** 成交次数 */
    public int trade;
    /** 是否为专供商品 */
    public int type;
    /** 是否上架 */
    public int is_on_sale;
    /** 排序 */
    public int sort;
    /** 是否被收藏 */
    @SerializedName("is_collect")
    public int is_collect;
    /** 入库日期 */
    public long add_time;
    /** 是否被选中 */
    public boolean isSelected;
    /** 购物车数量 */
    public int cart_number;

    /**
     * 图片集
     */
    public static class PicEntity implements Serializable {
        /** 评论说明 */
        public String description;
        /** 缩略图地址 */
        public String thumb;
        /** 大图地址 */
        public String src_pic;
    }

    /**
     * This equality drives List.contains, indexOf and remove as well as HashSet membership, so
     * callers match goods by id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GoodsEntity that = (GoodsEntity) o;

        // Compares id rather than goods_id: entries with id "5" but cart_number 1 and 3 are equal,
        // and a HashSet keeps only the one added first; id has to be set.
        return id.equals(that.id);

    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal goods always land in one hash bucket.
        return id.hashCode();
    }
}
