/*
 * Shows wiki categories in a list, each row holding the category icon, loaded by ImageLoadTool
 * with R.drawable.lv_icon passed along, and the category name drawn in the category's own colour.
 * Rows are recycled, so each call resets the icon, the text and the colour.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.WikiType;
import com.valvitro.app.utils.ImageLoadTool;

import java.util.List;

/**
 * 百科分类横条：分类图标与名称，名称用分类颜色
 */
public class WikiTypeAdapter extends BaseAdapter {
	private Context context;
	private List<WikiType> list;

	public WikiTypeAdapter(Context context, List<WikiType> list) {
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
			convertView = View.inflate(context, R.layout.wikitype_lv_item, null);
		}
		// getColor must return hex digits that form a valid colour once '#' is prepended; for
		// example, "FF0000" becomes "#FF0000". Any other text makes Color.parseColor throw
		// IllegalArgumentException.
		WikiType type = list.get(position);
		ImageLoadTool.disPlay(type.getIconImage(), (ImageView) convertView.findViewById(R.id.iv), R.drawable.lv_icon);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setText(type.getTypeName());
		// 颜色为不带 '#' 的十六进制
		tv.setTextColor(Color.parseColor("#" + type.getColor()));
		return convertView;
	}
}
