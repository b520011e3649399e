package com.valvitro.app.view.swipepulltorefresh;

/**
 * 给每一行建侧滑菜单：往 menu 里加 SwipeMenuItem。
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
