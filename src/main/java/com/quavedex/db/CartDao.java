package com.quavedex.db;

import com.quavedex.entity.GoodsEntity;

import java.util.List;

/**
 * Cart storage is per user. Every call is scoped to uid, and a row is found by goods id together
 * with uid. Adding an existing item raises its quantity, while updateProductCount sets it.
 */
public interface CartDao {
	/**
	 * 获取购物车中的商品
	 * @param uid
	 * @return
	 */
	List<GoodsEntity> getProductList(String uid);
	/**
	 * 添加到购物车操作
	 * @param uid
	 * @param product
	 * @return
	 */
	boolean addProduct(String uid, GoodsEntity product);
	/**
	 * 添加一组数据进购物车
	 * @param uid
	 * @param productList
	 */
	int addProductList(String uid, List<GoodsEntity> productList);
	/**
	 * 清除购物车
	 */
	int deleteAllProductsByUid(String uid);
	/**
	 * 删除一组商品
	 * @param uid
	 * @param productList
	 */
	int deleteProductList(String uid, List<GoodsEntity> productList);
	/**
	 * 删除一个商品
	 * @param uid
	 * @param product
	 */
	boolean deleteProduct(String uid, GoodsEntity product);
	/**
	 * 修改商品数量
	 * @param uid
	 * @param product
	 */
	boolean updateProductCount(String uid, GoodsEntity product);
}
