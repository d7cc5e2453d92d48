/*
 * Serializable brand record whose equality and hash rest only on id, so lookups and sets match
 * brands by id.
 */
package com.quavedex.entity;

import java.io.Serializable;

/**
 * 品牌
 */
public class BrandEntity implements Serializable {

    /** 品牌ID */
    public String id;
    /** 缺省店铺ID */
    public String store_id;
    /** LOGO图片URL */
    public String picurl;
    /** 品牌名 */
    public String name;
    /** 是否显示在GRID上 */
    public boolean show;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a BrandEntity.
        if (o == null || getClass() != o.getClass()) return false;

        BrandEntity that = (BrandEntity) o;

        return id.equals(that.id);

    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
