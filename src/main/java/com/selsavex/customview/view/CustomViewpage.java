/*
 * A ViewPager that lets an optional listener veto each touch event: if the listener returns false,
 * the pager neither intercepts nor handles it. Otherwise, or with no listener set, normal
 * ViewPager behaviour applies.
 */
package com.selsavex.customview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewpage extends ViewPager {

	/**
	 * Null means no veto, so the pager behaves like a plain ViewPager.
	 */
	private OnGestureLayoutListener mListener = null;

	public CustomViewpage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewpage(Context context) {
		super(context);
	}

	/*
	 * 这个方法属于 ViewGroup，返回 true 表示拦截触摸事件，交给自己的 onTouchEvent 处理。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (mListener != null) {
			if (!mListener.OnGestureLayoutInterceptTouch(ev)) {
				// 监听器不允许时不拦截，事件继续交给子控件
				return false;
			}
		}
		// 其余情况交给 ViewPager 判断是否拦截
		return super.onInterceptTouchEvent(ev);
	}

	/*
	 * 监听器不允许时不处理该事件，否则交给 ViewPager 处理，
	 * 这样 ViewPager 仍能正常滑动。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListener != null) {
			// The listener is asked again here, so it may see one event in both methods.
			if (!mListener.OnGestureLayoutInterceptTouch(ev)) {
				return false;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setOnGestureLayoutListener(OnGestureLayoutListener listener) {
		mListener = listener;
	}

	public static interface OnGestureLayoutListener {
		/**
		 * Return true to let the ViewPager process the event.
		 */
		public boolean OnGestureLayoutInterceptTouch(MotionEvent event);
	}

}
