/*
 * Manages a favorites table, favor_table, of wiki ids and titles through the DbHelper instance.
 * addFavor inserts a row, isExist checks whether any row has a given wiki id, and deleteFavor
 * removes the rows for it. Every method opens the writable database and reports false when it is
 * not open.
 */
package com.valvitro.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManger {
	private DbHelper helper;

	public DBManger(Context context) {
		helper = DbHelper.getInstance(context);
	}

	public boolean addFavor(String id, String title) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("wikiid", id);
			values.put("title", title);
			// The insert result is not checked and no duplicate check is made, so true only means
			// the database was open; call isExist first to keep one row per wiki id.
			db.insert("favor_table", null, values);
			db.close();
			return true;
		} else
			return false;
	}

	public boolean isExist(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query("favor_table",
					new String[] { "wikiid", "title" }, "wikiid = ?",
					new String[] { id }, null, null, null);
			if (cursor != null) {
				// Only the presence of a first matching row matters; the selected columns are
				// never read.
				if (cursor.moveToFirst()) {
					cursor.close();
					db.close();
					return true;
				} else
					return false;
			}
		}
		return false;
	}

	/**
	 * True means the delete ran, even when no row matched the wiki id.
	 */
	public boolean deleteFavor(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();

		if (db.isOpen()) {
			db.delete("favor_table", "wikiid = ?", new String[] { id });
			return true;
		} else
			return false;
	}
}
