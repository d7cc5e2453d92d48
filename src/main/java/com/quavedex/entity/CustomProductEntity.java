package com.quavedex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 定制页面页面载体类
 */
public class CustomProductEntity implements Serializable {
    /** 列表数据集合 */
    public List<GoodsEntity> goodsEntityList;
    /** 选择商品的数据bean */
    public GoodsEntity goodsEntity;
    /** ViewPage的当前位置 */
    public int page;
}
