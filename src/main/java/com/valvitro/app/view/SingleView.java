/*
 * A single row view that inflates plan_item_tv into itself and offers a setter for its text.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitro.app.R;

/**
 * 计划列表的一行：左边名称，右边箭头（布局 plan_item_tv）。
 */
public class SingleView extends LinearLayout {

	private TextView textName;

	public SingleView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.plan_item_tv, this, true);
		textName = (TextView) findViewById(R.id.plan_item_tv);
	}

	public void setTextName(String name) {
		textName.setText(name);
	}
}
