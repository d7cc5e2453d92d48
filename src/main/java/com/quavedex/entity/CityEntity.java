package com.quavedex.entity;

/**
 * 城市
 */
public class CityEntity {
    /** ID */
    public String id;
    /** 上级ID */
    public String upid;
    /** 级别 */
    public String level;
    /** 名称 */
    public String name;
    /** 排序 */
    public String order;
}
