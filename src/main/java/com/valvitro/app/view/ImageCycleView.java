/*
 * Shows a list of ADInfo images in a ViewPager, with one indicator dot per page, and advances the
 * pager on a timer. setImageResources builds one ImageView and one dot per item, installs a
 * BannerAdapter that serves those same ImageViews, and starts cycling. cycleTask reposts itself on
 * this view's handler every CYCLE_DELAY while cycling is set. startImageCycle and pushImageCycle
 * switch it on and off. Page changes from both swipes and the timer repaint the dots.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvitro.app.R;
import com.valvitro.app.bean.ADInfo;

import java.util.ArrayList;

/**
 * 广告轮播：ViewPager 显示每条广告的图片，下面一排圆点标出当前页。
 * startImageCycle 后每隔几秒自动翻到下一页（最后一页后回到第一页），pushImageCycle 暂停。
 */
public class ImageCycleView extends LinearLayout {

	/**
	 * Delay between automatic page changes, in milliseconds.
	 */
	private static final long CYCLE_DELAY = 3000;

	private final ViewPager bannerPager;
	private final LinearLayout dotGroup;
	private final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private final ArrayList<View> dots = new ArrayList<View>();
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private boolean cycling;

	private final Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			// Stops rescheduling once cycling is off or there is at most one page. It wraps after
			// the last page, so with three pages, page 2 is followed by page 0.
			if (cycling && imageViews.size() > 1) {
				bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1) % imageViews.size());
				postDelayed(cycleTask, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this, true);
		bannerPager = (ViewPager) findViewById(R.id.pager_banner);
		dotGroup = (LinearLayout) findViewById(R.id.viewGroup);
		// Fires for swipes and programmatic changes alike, keeping the dots in step.
		bannerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/** 换成这组广告并从第一页开始轮播；position 即 infos 里的下标 */
	public void setImageResources(ArrayList<ADInfo> infos, ImageCycleViewListener listener) {
		this.infos = infos;
		this.listener = listener;
		imageViews.clear();
		dots.clear();
		dotGroup.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < infos.size(); i++) {
			// Captured so each image reports its own index; the listener and list are read from
			// the fields at click time.
			final int position = i;
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageCycleView.this.listener.onImageClick(ImageCycleView.this.infos.get(position), position, v);
				}
			});
			imageViews.add(imageView);
			View dotItem = inflater.inflate(R.layout.ad_bottom_item, dotGroup, false);
			// Only the inner view of each dot item is recoloured by showDot.
			dots.add(dotItem.findViewById(R.id.ad_item_v));
			dotGroup.addView(dotItem);
		}
		bannerPager.setAdapter(new BannerAdapter());
		bannerPager.setCurrentItem(0);
		// Marks the first dot directly instead of waiting for a page-change callback.
		showDot(0);
		startImageCycle();
	}

	/** 开始自动轮播 */
	public void startImageCycle() {
		// Removing any pending post first keeps repeated calls from queueing several timers.
		removeCallbacks(cycleTask);
		cycling = true;
		postDelayed(cycleTask, CYCLE_DELAY);
	}

	/** 暂停自动轮播 */
	public void pushImageCycle() {
		// Clearing the flag also keeps a task that is already running from posting again.
		cycling = false;
		removeCallbacks(cycleTask);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the prebuilt view for this position and reloads its image each time the page
			// is created.
			ImageView imageView = imageViews.get(position);
			String imageURL = infos.get(position).getImgUrl();
			ImageLoader.getInstance().displayImage(imageURL, imageView);
			listener.displayImage(imageURL, imageView);
			container.addView(imageView);
			// The view itself is the page key, which isViewFromObject compares by identity.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in imageViews for when the page is created again.
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {

		/** 显示图片时回调，图片已由本控件加载 */
		void displayImage(String imageURL, ImageView imageView);

		/** 点击第 position 张广告 */
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
