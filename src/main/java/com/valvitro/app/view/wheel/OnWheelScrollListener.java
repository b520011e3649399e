/*
 * WheelView calls these on every listener added with addScrollingListener.
 */
package com.valvitro.app.view.wheel;

/**
 * 滚轮拖动开始和停下（已对齐到某一项）时回调。
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
