/*
 * Store navigation entry whose equals and hashCode use only id, so an entry with the same id but
 * another name counts as the same entry.
 */
package com.quavedex.entity;

import java.io.Serializable;

/**
 * 店铺导航
 */
public class NavEntity implements Serializable {

    /** 导航ID */
    public String id;
    /** 名称 */
    public String name;
    /** 店铺ID */
    public String cst_storeID;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NavEntity navEntity = (NavEntity) o;

        return id.equals(navEntity.id);

    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
