/*
 * Response to order submission: the parent order number and amount plus the per-person orders read
 * from the person_order_list key.
 */
package com.quavedex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 订单提交成功返回的实体类
 */
public class OrderSuccessEntity_R implements Serializable {

    public String parent_order_amount;

    public String parent_ordernum;

    @SerializedName("person_order_list")
    public List<OrderSuccessEntity> list;
}
