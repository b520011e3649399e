/*
 * Holds one row's menu items; getMenuItems returns the list itself, so SwipeMenuLayout reads the
 * items in the order they were added.
 */
package com.valvitro.app.view.swipepulltorefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，按加入顺序从左到右排列菜单项。
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
