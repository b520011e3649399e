/*
 * A LinearLayoutManager whose smoothScrollToPosition runs a LinearSmoothScroller at a speed set by
 * milliSecondPerInch. Each call builds a new scroller, so it uses the speed set before that call.
 */
package com.valvitro.app.recylerUtil;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 可设置平滑滚动速度的 LinearLayoutManager：滚动一英寸所用的毫秒数
 */
public class MTLinearLayoutManager extends LinearLayoutManager {
	private float milliSecondPerInch = 25f;

	public MTLinearLayoutManager(Context context) {
		super(context);
	}

	public void setMilliSecondPerInch(float milliSecondPerInch) {
		this.milliSecondPerInch = milliSecondPerInch;
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				// Delegates to the layout manager, which knows the orientation and whether the
				// layout is reversed.
				return MTLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
			}

			@Override
			protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
				// Milliseconds per pixel equals milliseconds per inch divided by pixels per inch.
				// With the default 25 on a 480 dpi screen, each pixel takes 25 / 480 ≈ 0.052 ms,
				// so 1000 px scroll in about 52 ms.
				return milliSecondPerInch / displayMetrics.densityDpi;
			}
		};
		scroller.setTargetPosition(position);
		startSmoothScroll(scroller);
	}
}
