/*
 * Holds the cart table SQL that DBAdapter.DataBaseHelper uses to create the table and to drop it
 * on upgrade.
 */
package com.quavedex.db;

import android.database.sqlite.SQLiteDatabase;

public class StringSQL {
	public static final String DROP_TABLE_IF_EXISTS = "drop table IF EXISTS ";
	public static final String CART_TABLE_NAME = "cart";
	/**
	 * Nothing in the schema makes the pair of uid and id unique; CartDaoimpl.addProduct keeps one
	 * row per pair by merging.
	 */
	public static final String CREATE_CART_TABLE =
	"CREATE TABLE IF NOT EXISTS " + CART_TABLE_NAME + "("
		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "uid TEXT NOT NULL,"
		+ "id TEXT NOT NULL,"
		+ "cart_number INTEGER"
		+ ")";

	public static int mOldVersion = 0;
	public static int mNewVersion = 0;

	public static void dbDropAllTable(SQLiteDatabase db) {
		db.execSQL(DROP_TABLE_IF_EXISTS + CART_TABLE_NAME);
	}
}
