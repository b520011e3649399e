/*
 * Wraps one named SharedPreferences file. Ints and floats pass straight through, and objects are
 * stored as JSON strings through one shared Gson. Every write uses commit, so it completes
 * synchronously before the method returns. getPrefer builds a new wrapper on each call over the
 * preferences file of that name.
 */
package com.valvitro.app.engin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberStrategy;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * 按文件名取得的配置存取工具；对象以 JSON 保存。
 * 读回 List/Map 等无类型集合时，整数读成 Integer（超出范围为 Long），其余为 Double。
 */
public class SharepreferenceTools {
	private static final Gson gson = new GsonBuilder()
			.setObjectToNumberStrategy(new ToNumberStrategy() {
				@Override
				public Number readNumber(JsonReader in) throws IOException {
					// Reads the number as text so it can be tried as a whole number first. "42"
					// becomes Integer 42; "3000000000" is beyond int and stays a Long. "1.5" fails
					// Long.parseLong and becomes Double 1.5.
					String value = in.nextString();
					try {
						long number = Long.parseLong(value);
						if (number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
							return (int) number;
						}
						return number;
					} catch (NumberFormatException e) {
						return Double.parseDouble(value);
					}
				}
			}).create();

	private final SharedPreferences preferences;

	private SharepreferenceTools(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static SharepreferenceTools getPrefer(Context context, String fileName) {
		// Uses the application context, so a wrapper kept anywhere does not hold an Activity.
		return new SharepreferenceTools(context.getApplicationContext()
				.getSharedPreferences(fileName, Context.MODE_PRIVATE));
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public float getFloat(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	public void putFloat(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	/**
	 * 读取以 JSON 保存的对象，不存在或无法解析时返回null
	 */
	public <T> T getObject(String key, Class<T> cls) {
		String json = preferences.getString(key, null);
		if (json == null) {
			return null;
		}
		try {
			// Catching JsonParseException also covers JSON that parses but has the wrong shape,
			// since Gson's JsonSyntaxException is its subclass; either way the caller gets null.
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public void setObject(String key, Object object) {
		// A null object stores a null string, which SharedPreferences treats as removing the key,
		// so getObject then returns null.
		preferences.edit().putString(key, object == null ? null : gson.toJson(object)).commit();
	}
}
