package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登录用户数据
 */
public class LoginUserEntity implements Serializable {
    /** 用户TOKEN */
    public String token;
    /** 用户ID */
    public String uid;
    /** 店铺ID */
    public String store_id;
    /** 手机号码 */
    public String mobile;
    /** 用户名称 */
    public String name;
    /** 名片URL地址 */
    public String cardUrl;
    /** 名片ID */
    public String card_id;
    /** 是否为跑街员 */
    public int identity;
    /** 店铺对象数据 */
    @SerializedName("storeInfo")
    public StoreEntity storeEntity;
    /** 名片对象数据 */// TODO 不确定干啥用的
    @SerializedName("card_info")
    public CardEntity cardEntity;
}
