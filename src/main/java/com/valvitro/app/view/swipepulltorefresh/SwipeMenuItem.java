/*
 * Describes one menu button, which SwipeMenuLayout turns into an ImageView of this width.
 */
package com.valvitro.app.view.swipepulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：背景、图标和宽度（px）。
 */
public class SwipeMenuItem {

	/**
	 * Used only to load the icon resource in setIcon.
	 */
	private final Context context;
	private Drawable background;
	private Drawable icon;
	/**
	 * In pixels; it stays 0 unless set, which gives the button no space.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(int resId) {
		this.icon = context.getResources().getDrawable(resId);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
