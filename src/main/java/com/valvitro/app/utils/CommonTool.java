/*
 * Thin wrappers: one shows a network image through the globally configured image loader, the other
 * reports connectivity through NetUtils.
 */
package com.valvitro.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CommonTool {
	/**
	 * 用图片加载框架显示网络图片
	 */
	public static void setImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public static boolean isNetworkConnected(Context context) {
		return NetUtils.canNetworking(context);
	}
}
