/*
 * Reads and writes string values in one private preferences file named config, always through the
 * application context.
 */
package com.valvitro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单字符串配置（config）：没有值时返回""，写入null即删除
 */
public class SharedPreferenceUtils {
	private static final String NAME = "config";

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		// commit writes to disk before returning, on the calling thread; its boolean result is
		// ignored.
		getPreferences(context).edit().putString(key, value).commit();
	}
}
