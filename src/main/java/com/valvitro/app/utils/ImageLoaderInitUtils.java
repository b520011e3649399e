/*
 * Configures the global image loader once per process, with cache limits and with default display
 * options from ImageLoadTool.builder using the empty photo placeholder.
 */
package com.valvitro.app.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.valvitro.app.R;

public class ImageLoaderInitUtils {
	/**
	 * 初始化图片加载框架（只初始化一次）
	 */
	public static void ImageLoaderInit(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Repeated calls are ignored, so the first configuration stays in effect.
		if (imageLoader.isInited()) {
			return;
		}
		DisplayImageOptions options = ImageLoadTool.builder(R.drawable.empty_photo).build();
		// The application context keeps the loader from holding on to an activity. Only one
		// decoded size per image is kept, in a 4 MB LRU memory cache; the disk cache holds 50 MB
		// under MD5-hashed names. LIFO loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.build();
		imageLoader.init(config);
	}
}
