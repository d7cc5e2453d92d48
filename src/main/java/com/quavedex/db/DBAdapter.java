/*
 * Shares one SQLite database across all DBAdapter instances through static fields, with opens
 * counted by reference. Each open() raises the count and opens the database if needed; each
 * close() lowers it, and the database closes only at zero. DataBaseHelper creates the cart table
 * and, on a version change, drops and recreates it.
 */
package com.quavedex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
	private static final String DATABASE_NAME = "quavedex_client.db";
	private Context mContext;
	private static DataBaseHelper sDBHelper = null;
	public static SQLiteDatabase sDB = null;		// 只在DBAdapter open/close中赋值

	private static int sDBCount = 0;				// open()调用计数，归零时才真正关闭

	public static int DATABASE_VERSION = 1;

	public DBAdapter(Context context){
		mContext = context;
	}
	public void open(){
		sDBCount++;
		// The database is reopened when it is missing, closed or read-only, so a read-only
		// fallback is retried as writable on the next open.
		if (sDB == null || !sDB.isOpen() || sDB.isReadOnly()){
			if (sDBHelper ==null){
				sDBHelper = new DataBaseHelper(mContext);
			}
			try {
				sDB = sDBHelper.getWritableDatabase();
			} catch (SQLiteException ex){
				sDB = sDBHelper.getReadableDatabase(); //无法获取可写db时退回只读db
			}
		}
	}

	public void close(){
		sDBCount--;
		// The database closes only when the count reaches zero: two opens followed by one close
		// leave the count at 1 and the database open.
		if (sDBCount <= 0 && sDB != null && sDB.isOpen()){
			sDB.close();
			sDB = null;
			sDBHelper.close();
			sDBHelper = null;
		}
	}

	public void closeCursor(Cursor cursor){
		if (cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}

	public static class DataBaseHelper extends SQLiteOpenHelper{


		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(StringSQL.CREATE_CART_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards every stored cart row before recreating the table.
			StringSQL.dbDropAllTable(db);
			onCreate(db);
		}

	}
}
