/*
 * A vertical LinearLayout filled, on each setAdapter call, with one view per adapter item.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 竖直排列的 LinearLayout，按 adapter 每一项加一个子控件，用来在 ScrollView 里代替 ListView。
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Each call replaces all children with fresh views; later adapter changes appear only
		// after calling this again.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
