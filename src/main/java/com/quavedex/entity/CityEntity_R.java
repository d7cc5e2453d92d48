package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务器响应实体
 */
public class CityEntity_R {
    /** 服务器响应码 */
    public int result;
    /** 服务器消息 */
    public String message;
    /** 返回数据 */
    @SerializedName("query")
    public List<CityEntity> cityEntityList;
}
