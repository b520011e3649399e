/*
 * Turns a Uri into a local file path. A file Uri, or one without a scheme, is used as its path.
 * For a content Uri the media DATA column is queried first and accepted only if it names an
 * existing regular file; otherwise the content is streamed into a new file in the cache directory.
 * Any other scheme yields null.
 */
package com.valvitro.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class ContentResolverUtils {
	private static final String TAG = "ContentResolverUtils";

	/**
	 * Uri 转本地文件路径：file:// 直接取路径；content:// 先查媒体库的 DATA 列，
	 * 查不到时把内容复制到缓存目录并返回其路径；都不行返回null
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		String path = queryDataColumn(context, uri);
		// The DATA column can be missing, empty or point at an unreachable file, so the path is
		// checked on disk before it is used.
		if (path != null && path.length() > 0 && new File(path).isFile()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	private static String queryDataColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			// Only the first row is read; a result without this column gives index -1, and the
			// method returns null.
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			LogUtil.info(TAG, "query data column failed: " + e);
		} finally {
			if (cursor != null) {
				// Closed in finally so the cursor is released on the early return and after an
				// exception.
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		// Each copy gets a new name from the current time, and always a .jpg suffix whatever the
		// content type.
		File file = new File(PathUtils.getCachePath(), System.currentTimeMillis() + "_content.jpg");
		try {
			FileUtil.copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(file));
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.info(TAG, "copy content failed: " + e);
			// Failure to open or copy the content is logged, and null goes back as the final
			// result of getRealPathFromUri.
			return null;
		}
	}
}
