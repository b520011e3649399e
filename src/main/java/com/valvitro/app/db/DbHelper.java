/*
 * Opens the favourites database favor.db through one process-wide helper, creating favor_table
 * with an auto-increment id, a wiki id and a title. getInstance is synchronized and keeps only the
 * application context, so the singleton never holds an Activity. An upgrade drops the table and
 * recreates it, discarding all saved favourites.
 */
package com.valvitro.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏库（favor_table）
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "favor.db";
	private static final int VERSION = 1;
	private static DbHelper instance;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// wikiid has no uniqueness constraint, so the same article can be stored twice unless
		// callers check first.
		db.execSQL("CREATE TABLE IF NOT EXISTS favor_table (id INTEGER PRIMARY KEY AUTOINCREMENT, wikiid TEXT, title TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS favor_table");
		onCreate(db);
	}
}
