/*
 * Installs a prebuilt database from the assets on first use: getDb copies it only when no file
 * exists, so an existing copy is kept, and copy errors reach the caller.
 */
package com.valvitro.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 首次启动时把 assets 中预置的方案类型库 plan_type_db.db 复制到应用的 databases 目录
 */
public class DbCopyReadUtils {
	public static final String DB_NAME = "plan_type_db.db";
	private Context context;

	public DbCopyReadUtils(Context context) {
		this.context = context;
	}

	/**
	 * 数据库不存在时从 assets 复制
	 */
	public void getDb() throws Exception {
		File dbFile = context.getDatabasePath(DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		// The databases directory may not exist before any database has been opened.
		dbFile.getParentFile().mkdirs();
		FileUtil.copy(context.getAssets().open(DB_NAME), new FileOutputStream(dbFile));
	}
}
