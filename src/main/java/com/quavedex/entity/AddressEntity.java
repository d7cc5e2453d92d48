/*
 * Serializable shipping address whose string fields start as empty strings rather than null, and
 * whose identity is its rece_id alone, so collections treat two instances with the same rece_id as
 * one address.
 */
package com.quavedex.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressEntity implements Serializable {
    /** 收货地址ID */
    public String rece_id;
    /** 用户ID */
    public int uid;
    /** 别名 */
    public String alias = "";
    /** 收货人姓名 */
    public String name = "";
    /** 手机号码 */
    public String tel = "";
    /** 邮编 */
    public String zip = "";
    /** 省 */
    public String province = "";
    /** 城市 */
    public String city = "";
    /** 县 */
    public String county = "";
    /** 街道 */
    public String district = "";
    /** 详细地址 */
    public String detailaddress = "";
    /** 是否默认 */
    public int is_default;
    /** 状态 */
    public boolean cst_delete;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals an AddressEntity,
        // even with the same rece_id.
        if (o == null || getClass() != o.getClass()) return false;

        AddressEntity that = (AddressEntity) o;

        // Only rece_id counts: two addresses with the same rece_id but different names are equal,
        // and rece_id has to be set before comparing or hashing.
        return rece_id.equals(that.rece_id);

    }

    @Override
    public int hashCode() {
        return rece_id.hashCode();
    }
}
