/*
 * BaseAdapter over a caller-supplied list of CommentData. Each row from comment_item_layout shows
 * the user name, creation date and comment text. The adapter holds the caller's list reference, so
 * callers change that list and then call notifyDataSetChanged.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.CommentData;

import java.util.List;

/**
 * 评论列表：评论人、时间、内容
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentData> list;

	public CommentAdapter(Context context, List<CommentData> list) {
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
			// Inflated without a parent. Recycled rows fall through to the same three setText
			// calls, so they never show stale data.
			convertView = View.inflate(context, R.layout.comment_item_layout, null);
		}
		CommentData data = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(data.getUserName());
		((TextView) convertView.findViewById(R.id.time)).setText(data.getCreateDate());
		((TextView) convertView.findViewById(R.id.content)).setText(data.getComment());
		return convertView;
	}
}
