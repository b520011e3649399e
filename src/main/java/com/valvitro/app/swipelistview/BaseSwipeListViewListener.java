package com.valvitro.app.swipelistview;

/**
 * SwipeListView 的回调；默认什么都不做，按需覆盖。
 */
public class BaseSwipeListViewListener {

	/** 点击第 position 行的前景 */
	public void onClickFrontView(int position) {
	}

	/** 第 position 行开始滑开；action 为该方向的动作，right 表示向右滑 */
	public void onStartOpen(int position, int action, boolean right) {
	}
}
