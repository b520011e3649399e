/*
 * Forwards to BitmapUtil.bitmapToBase64 to turn a bitmap into Base64 text.
 */
package com.valvitro.app.utils;

import android.graphics.Bitmap;

public class ImageCommUtils {
	/**
	 * 图片转为 Base64 字符串（JPEG）
	 */
	public static String Bitmap2StrByBase64(Bitmap bitmap) {
		return BitmapUtil.bitmapToBase64(bitmap);
	}
}
