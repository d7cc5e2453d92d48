package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 名片
 */
public class CardEntity implements Serializable {
    /** ID */
    public String id;
    /** 用户ID */
    public String uid;
    /** 用户名 */
    public String name;// TODO 不确定干嘛的
    /** 职务 */
    public String job;
    /** 头像图片URL */
    @SerializedName("picurl")
    public String portrait_url;
    /** 手机号码 */
    public String mobile;
    /** 公司电话 */
    public String company_tel;
    /** 公司名称 */
    public String company_name;
    /** 公司网站 */
    public String company_url;
    /** 公司地址 */
    public String company_address;
    /** 商品 */
    @SerializedName("goods_list")
    public List<GoodsEntity> goodsEntityList;
}
