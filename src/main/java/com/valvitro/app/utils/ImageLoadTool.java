/*
 * Displays network images through the shared Universal Image Loader instance, with one placeholder
 * for loading, an empty address and failure; ImageLoader must be initialized first, as
 * ImageLoaderInitUtils does.
 */
package com.valvitro.app.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoadTool {
	/**
	 * 显示网络图片，加载中/失败/地址为空时显示 defaultRes
	 */
	public static void disPlay(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView, builder(defaultRes).build());
	}

	/**
	 * 显示圆角网络图片，cornerRadius 为圆角半径（像素）
	 */
	public static void disPlay(String url, ImageView imageView, int defaultRes, int cornerRadius) {
		ImageLoader.getInstance().displayImage(url, imageView,
				builder(defaultRes).displayer(new RoundedBitmapDisplayer(cornerRadius)).build());
	}

	/**
	 * Package-private so ImageLoaderInitUtils can build the loader's default options from the same
	 * settings. RGB_565 uses half the memory of ARGB_8888 but drops transparency, and images are
	 * cached both in memory and on disk.
	 */
	static DisplayImageOptions.Builder builder(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
