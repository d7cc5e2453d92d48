/*
 * Generic list response holding the result code and the message, with Gson filling list from the
 * JSON field "query".
 */
package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseListEntity<T> implements Serializable {
    /** 服务器响应码 */
    public int result;
    /** 服务器消息 */
    public String message;
    /** 返回数据 */
    @SerializedName("query")
    public List<T> list;
}
