/*
 * Implements CartDao on the SQLite cart table, where each row is keyed by a product id plus a uid
 * and carries a quantity. Reads go through CartBuilder. Writes pass its ContentValues with the uid
 * added. Most methods return early with an empty result, false or 0 when the uid is empty.
 */
package com.quavedex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavedex.entity.GoodsEntity;
import com.quavedex.utils.Mylog;
import com.quavedex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CartDaoimpl implements CartDao {
	private DBAdapter mDbAdapter;
	private SQLiteDatabase mDB;
	public CartDaoimpl(DBAdapter adapter){
		this.mDbAdapter = adapter;
		// The database is taken from DBAdapter.sDB once, at construction, so DBAdapter.open() must
		// have run before this object is built.
		mDB = DBAdapter.sDB;
	}
	@Override
	public List<GoodsEntity> getProductList(String uid) {
		List<GoodsEntity> productList = new ArrayList<>();
		// An empty uid returns an empty list without querying.
		if (StringUtils.isEmptyString(uid)){
			return productList;
		}
		Cursor cursor = null;
		try{
			cursor = mDB.query("cart", null, "uid=?", new String[]{uid}
			, null, null, null);
			if (cursor != null && cursor.getCount()>0){
				while (cursor.moveToNext()){
					GoodsEntity entity = new CartBuilder().build(cursor);
					productList.add(entity);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			mDbAdapter.closeCursor(cursor);
		}
		return productList;
	}

	@Override
	public boolean addProduct(final String uid, GoodsEntity product) {
		boolean isSuccess = false;
		if (StringUtils.isEmptyString(uid) || product == null){
			return false;
		}
		Cursor cursor = null;
		try{
			cursor = mDB.query("cart", null, "id=?  AND uid=?", new String[]{product.id, uid}, null, null, null);
			// An existing row for this id and uid is merged instead of duplicated.
			if (cursor != null && cursor.getCount()>0){
				// 已存在则累加数量
				cursor.moveToFirst();
				GoodsEntity entity = new CartBuilder().build(cursor);
				Mylog.e("old:"+entity.cart_number+"------new:"+product.cart_number);
				// The quantities are summed into the caller's entity itself: a stored 2 plus an
				// incoming 3 writes 5 and leaves product.cart_number at 5.
				product.cart_number += entity.cart_number;
				ContentValues cv = new CartBuilder().deconstruct(product);
				cv.put("uid", uid);
				int count = mDB.update("cart", cv, "id=? AND uid=?",
						new String[]{product.id, uid});
				isSuccess = count == 1;

			} else {
				ContentValues cv = new CartBuilder().deconstruct(product);
				cv.put("uid", uid);
				long rowId = mDB.insert("cart", "", cv);
				// SQLiteDatabase.insert returns -1 on failure, which makes this false.
				isSuccess = rowId > 0 ;
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			mDbAdapter.closeCursor(cursor);
		}
		return isSuccess;
	}

	@Override
	public int addProductList(String uid, List<GoodsEntity> productList) {
		int addNum = 0;
		if (StringUtils.isEmptyString(uid) || productList==null || productList.size()<1){
			return addNum;
		}
		try{
			// A single transaction wraps every add, so all of them commit together.
			mDB.beginTransaction();
			for (GoodsEntity entity: productList){
				// addProduct catches its own exceptions, so a failed item lowers addNum but does
				// not stop the loop or the commit.
				boolean isOneSuc = addProduct(uid, entity);
				addNum = isOneSuc ? addNum+1: addNum;
			}
			mDB.setTransactionSuccessful();
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			mDB.endTransaction();
		}
		return addNum;
	}

	@Override
	public int deleteAllProductsByUid(String uid) {
		// uid为空时不删除，只删除指定uid的数据
		if (!StringUtils.isEmptyString(uid)){
			// Only rows for a non-empty uid are removed; an empty uid deletes nothing and returns
			// 0.
			int line = mDB.delete("cart", "uid=?", new String[]{uid});
			return line;
		}
		return 0;
	}

	@Override
	public int deleteProductList(String uid, List<GoodsEntity> productList) {
		int count = 0;
		if (productList != null){
			try{
				mDB.beginTransaction();
				for (GoodsEntity entity: productList){
					count += mDB.delete("cart", "id=? AND uid=?", new String[]{entity.id, uid});
				}
				mDB.setTransactionSuccessful();
			} catch (Exception e){
				e.printStackTrace();
				// The transaction is not marked successful, so its deletes roll back, and the
				// count is reset to match.
				count = 0;
			} finally {
				mDB.endTransaction();
			}
		}
		return count;
	}

	@Override
	public boolean deleteProduct(String uid, GoodsEntity product) {
		boolean isSuccess = true;
		if (StringUtils.isEmptyString(uid) || product == null || StringUtils.isEmptyString(product.id)){
			return false;
		}
		int count = mDB.delete("cart", "id=?  AND  uid=?", new String[]{product.id, uid});
		// True only when exactly one row matched this id and uid.
		isSuccess = count==1 ;
		return isSuccess;
	}

	@Override
	public boolean updateProductCount(String uid, GoodsEntity product) {
		boolean isSuccess  = false;
		if (StringUtils.isEmptyString(uid) || product == null){
			return isSuccess;
		}
		ContentValues cv = new ContentValues();
		cv.put("cart_number", product.cart_number);
		Cursor cursor = null;
		try {
			// The row's existence is checked first; a product not already in the cart is not
			// inserted, and the method returns false.
			cursor = mDB.query("cart", null, "id=?  AND uid=?", new String[]{product.id, uid}, null, null, null);
			if (cursor != null && cursor.getCount()>0){
				int count = mDB.update("cart", cv, "id=? AND uid=?",new String[]{product.id, uid});
				isSuccess = count == 1;
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			mDbAdapter.closeCursor(cursor);
		}
		return isSuccess;

	}
}
