/*
 * Maps between a cart table row and a GoodsEntity, carrying only the id and cart_number columns.
 * uid is not part of the mapping, so CartDaoimpl adds it to the ContentValues itself before each
 * write.
 */
package com.quavedex.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quavedex.entity.GoodsEntity;

public class CartBuilder extends DatabaseBuilder<GoodsEntity>{
	@Override
	public GoodsEntity build(Cursor cursor) {
		GoodsEntity product = new GoodsEntity();
		String id = cursor.getString(cursor.getColumnIndex("id"));
		int cartNum = cursor.getInt(cursor.getColumnIndex("cart_number"));
		product.id = id;
		product.cart_number = cartNum;
		return product;
	}

	@Override
	public ContentValues deconstruct(GoodsEntity product) {
		ContentValues cv = new ContentValues();
		cv.put("id", product.id);
		cv.put("cart_number", product.cart_number);
		return cv;
	}
}
