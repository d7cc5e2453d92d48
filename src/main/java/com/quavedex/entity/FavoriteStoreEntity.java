package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商户收藏
 */
public class FavoriteStoreEntity implements Serializable {
    /** ID */
    public String id;
    /** 类型 */
    public int type;
    /** 用户ID */
    public String uid;
    /** 收藏项ID */
    public String item_id;
    /** 店铺对象数据 */
    @SerializedName("store_obj")
    public StoreEntity storeEntity;
}
