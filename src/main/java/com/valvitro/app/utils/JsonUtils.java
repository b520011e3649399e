/*
 * Converts between objects and JSON text with one shared Gson instance.
 */
package com.valvitro.app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * JSON 与对象互转（Gson，字段名即JSON键）
 */
public class JsonUtils {
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public static String toJson(Object object, Class<?> cls) {
		if (object == null) {
			return null;
		}
		return gson.toJson(object, cls);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			// Null or empty input and malformed JSON all yield null; only syntax errors are
			// caught, and other Gson exceptions reach the caller.
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			LogUtil.info("JsonUtils", "fromJson error: " + e.getMessage());
			return null;
		}
	}
}
