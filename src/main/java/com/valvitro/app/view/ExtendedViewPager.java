/*
 * A ViewPager that lets a horizontally scrollable child take a drag before the pager changes page.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 放大图片用的 ViewPager：页面里的图片还能横向拖动时先让图片拖动，拖到边缘再翻页。
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ViewPager asks this before starting a page drag. A positive dx means the finger moved right,
	 * so the child is asked about scrolling toward its start; the pager itself is excluded.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// 放大的图片在 canScrollHorizontally 里报告自己能否继续平移
		if (v != this && v.canScrollHorizontally(-dx)) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
