/*
 * Resolves the app's storage directories from the application instance. External app-specific
 * storage is preferred, with internal storage used when it is unavailable. Each call looks the
 * directory up again, creates it if missing and returns its absolute path.
 */
package com.valvitro.app.utils;

import android.content.Context;

import com.valvitro.app.MyApplication;

import java.io.File;

/**
 * 应用的文件目录（外部存储的应用目录，不可用时用内部目录），调用时自动创建
 */
public class PathUtils {
	private static final String COLOR_TEST = "colortest";
	private static final String TEST_RESULT = "testresult";

	/**
	 * 缓存目录（拍照、头像等临时图片）
	 */
	public static String getCachePath() {
		Context context = MyApplication.getApplication();
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is not mounted.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return ensure(dir);
	}

	/**
	 * 色盲测试图片目录
	 */
	public static String getColorTestPath() {
		return ensure(new File(getFilesPath(), COLOR_TEST));
	}

	/**
	 * 测试结果图片目录
	 */
	public static String getTestResultPath() {
		return ensure(new File(getFilesPath(), TEST_RESULT));
	}

	private static File getFilesPath() {
		Context context = MyApplication.getApplication();
		// Same fallback as the cache path: null external storage leads to the internal files
		// directory.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir;
	}

	private static String ensure(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
