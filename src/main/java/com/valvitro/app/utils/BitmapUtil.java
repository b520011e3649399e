package com.valvitro.app.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
	private static final String TAG = "BitmapUtil";

	/**
	 * 读取本地图片
	 */
	public static Bitmap loadBitmapFromSDcard(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按最大宽高采样读取本地图片
	 */
	public static Bitmap loadBitmapFromSDcard(String path, int maxWidth, int maxHeight) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (maxWidth > 0 && maxHeight > 0) {
			while (options.outWidth / (sample * 2) >= maxWidth
					|| options.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			LogUtil.info(TAG, "decode out of memory: " + path);
			return null;
		}
	}

	/**
	 * 图片宽高比（宽/高），读不到尺寸时为1
	 */
	public static float getAspectRatio(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return 1f;
		}
		return (float) options.outWidth / options.outHeight;
	}

	public static Drawable bitmap2Drawable(Resources resources, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(resources, bitmap);
	}

	public static boolean isAvailableBitmap(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0
				&& bitmap.getHeight() > 0;
	}

	/**
	 * 图片转为 Base64 字符串（JPEG）
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (!isAvailableBitmap(bitmap)) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 从中间截取正方形，边长为宽高中较小者
	 */
	public static Bitmap cropCenter(Bitmap bitmap, boolean recycle) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width == height) {
			return bitmap;
		}
		int side = Math.min(width, height);
		Bitmap result = Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
		if (recycle && result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * 圆角图片，pixels 为圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels, boolean recycle) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		if (recycle) {
			bitmap.recycle();
		}
		return output;
	}

	/**
	 * 保存图片到文件，成功返回true
	 */
	public static boolean saveBitmap2SD(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (!isAvailableBitmap(bitmap) || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(format, 100, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			LogUtil.info(TAG, "save bitmap failed: " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
