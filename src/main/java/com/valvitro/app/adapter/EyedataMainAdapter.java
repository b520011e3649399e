/*
 * Shows eye-record entries in a ListView, one title per row, for any subclass of EyeBaseInfo. The
 * list is held by reference. setDatalist swaps in the caller's list and calls
 * notifyDataSetChanged, which makes the ListView call getCount and getView again.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.EyeBaseInfo;
import com.valvitro.app.utils.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 视力数据列表，每行显示记录标题（医疗建议列表同样）
 */
public class EyedataMainAdapter<T extends EyeBaseInfo> extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Not copied. getCount and getView read it on every call, so it must be non-null whenever the
	 * ListView asks for rows.
	 */
	private ArrayList<T> datalist;

	public EyedataMainAdapter(Context context, EventBus eventbus, ArrayList<T> datalist) {
		this.inflater = LayoutInflater.from(context);
		this.datalist = datalist;
	}

	/** 换成调用方的列表并刷新 */
	public void setDatalist(ArrayList<T> datalist) {
		this.datalist = datalist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so an item's id changes when items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A layout is inflated only when the ListView passes no recycled row. A reused row
			// keeps its layout and has only its title overwritten below.
			convertView = inflater.inflate(R.layout.mine_advice_main_item, null);
		}
		((TextView) convertView.findViewById(R.id.mine_advice_item_title)).setText(datalist.get(position).getTitle());
		return convertView;
	}
}
