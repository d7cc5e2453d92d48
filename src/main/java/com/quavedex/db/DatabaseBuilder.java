/*
 * Defines the two-way conversion between a cursor row and an entity, and between an entity and
 * ContentValues.
 */
package com.quavedex.db;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T> {
	public abstract T build(Cursor cursor);
	public abstract ContentValues deconstruct(T entity);
}
