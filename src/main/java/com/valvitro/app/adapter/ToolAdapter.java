/*
 * Fills a grid of tools from a list of maps, each map giving a drawable resource id under "image"
 * and a label under "tv". getView reuses a recycled cell when given one and otherwise inflates
 * home_gv_item_layout.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.app.R;

import java.util.List;
import java.util.Map;

/**
 * 工具宫格："image" 图标资源，"tv" 名称
 */
public class ToolAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public ToolAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_gv_item_layout, null);
		}
		// The casts require "image" to hold an Integer resource id and "tv" a String. A missing
		// "image" key yields null, which throws when unboxed to int; a missing "tv" sets a null
		// text.
		Map<String, Object> map = list.get(position);
		((ImageView) convertView.findViewById(R.id.iv)).setImageResource((Integer) map.get("image"));
		((TextView) convertView.findViewById(R.id.tv)).setText((String) map.get("tv"));
		return convertView;
	}
}
