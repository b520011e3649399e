/*
 * A ViewPager whose touch paging stays off until setEnabled(true) is called. While it is off, the
 * pager neither intercepts nor handles touches.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager {

	private boolean enabled = false;

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		enabled = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.enabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.enabled) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the swipe flag is stored.
		this.enabled = enabled;
	}
}
