/*
 * Builds one row from a content view and a strip of menu ImageViews placed past the content's
 * right edge. swipe moves both by the same translation, clamped to -menuWidth..0. smoothOpen and
 * smoothClose animate that move, while closeMenu applies it at once. The list calls swipe during a
 * drag and the open or close methods on release.
 */
package com.valvitro.app.view.swipepulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 列表的一行：内容在左，侧滑菜单紧贴在内容右边（屏幕外）。向左滑动时两者一起左移，露出菜单。
 */
class SwipeMenuLayout extends FrameLayout {

	interface OnMenuClickListener {
		void onMenuClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
	}

	private View contentView;
	private final LinearLayout menuView;
	/**
	 * The sum of the item widths; 0 for an empty menu.
	 */
	private int menuWidth;
	private int position;
	/** 当前左移量，-menuWidth..0 */
	private float offset;
	private ValueAnimator animator;

	SwipeMenuLayout(Context context, View contentView, final SwipeMenu menu, final OnMenuClickListener listener) {
		super(context);
		menuView = new LinearLayout(context);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			SwipeMenuItem item = items.get(i);
			ImageView itemView = new ImageView(context);
			itemView.setScaleType(ImageView.ScaleType.CENTER);
			itemView.setBackground(item.getBackground());
			itemView.setImageDrawable(item.getIcon());
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click reports this row, its menu and the item's index in the order items
					// were added.
					listener.onMenuClick(SwipeMenuLayout.this, menu, index);
				}
			});
			menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
		addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		setContentView(contentView);
	}

	View getContentView() {
		return contentView;
	}

	void setContentView(View view) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		// Index 0 puts the content ahead of the menu among the children, and the current offset is
		// applied so new content lines up with the menu.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		view.setTranslationX(offset);
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	int getMenuWidth() {
		return menuWidth;
	}

	float getOffset() {
		return offset;
	}

	/** 菜单露出了（含正在开合时） */
	boolean isOpen() {
		return offset < 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		// Both children are placed here directly. With width 1080 and a 200px menu, content sits
		// at 0..1080 and the menu at 1080..1280; at offset -200 they show at -200..880 and
		// 880..1080.
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		// 菜单放在内容右边，靠平移露出来
		menuView.layout(width, 0, width + menuWidth, bottom - top);
	}

	/** 左移 offset（负数），超出范围按边界算 */
	void swipe(float offset) {
		// With a 200px menu, swipe(-250) gives -200 and swipe(30) gives 0.
		this.offset = Math.max(-menuWidth, Math.min(0, offset));
		contentView.setTranslationX(this.offset);
		menuView.setTranslationX(this.offset);
	}

	void smoothOpen() {
		smoothTo(-menuWidth);
	}

	void smoothClose() {
		smoothTo(0);
	}

	void closeMenu() {
		if (animator != null) {
			animator.cancel();
		}
		swipe(0);
	}

	private void smoothTo(float target) {
		if (animator != null) {
			// A running animation is cancelled so two never drive offset at once, and the new one
			// starts from the current offset.
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				swipe((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
