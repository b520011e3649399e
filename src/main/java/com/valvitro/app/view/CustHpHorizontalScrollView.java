/*
 * A horizontal scroll view that lets an optional listener veto each touch event before normal
 * scrolling handles it. Intercepting and touch handling both ask the same callback. If it returns
 * true, the event goes to the standard scroll logic; if it returns false, the view neither
 * intercepts nor consumes the event. With no listener set, the view behaves as a plain
 * HorizontalScrollView.
 */
package com.valvitro.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustHpHorizontalScrollView extends HorizontalScrollView {
	public CustHpHorizontalScrollView(Context context) {
		super(context);
	}

	public CustHpHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private OnGestureLayoutListener mListener = null;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mListener != null) {
			if (mListener.OnGestureLayoutInterceptTouch(ev)) {
				return super.onInterceptTouchEvent(ev);
			} else {
				// Returning false leaves the event with the child views instead of the scroller.
				return false;
			}
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListener != null) {
			if (mListener.OnGestureLayoutInterceptTouch(ev)) {
				return super.onTouchEvent(ev);
			} else {
				return false;
			}
		} else {
			return super.onTouchEvent(ev);
		}
	}

	public void setOnGestureLayoutListener(OnGestureLayoutListener listener) {
		this.mListener = listener;
	}

	/**
	 * 传递触摸事件的回调函数
	 *
	 */
	public interface OnGestureLayoutListener {
		/**
		 * 返回false时，该触摸事件不再交给滚动视图处理
		 * 
		 * @param ev
		 *            触摸事件
		 */
		public boolean OnGestureLayoutInterceptTouch(MotionEvent ev);
	}
}
