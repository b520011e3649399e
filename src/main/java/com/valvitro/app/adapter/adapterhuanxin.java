/*
 * Shows chat messages as a list of text bubbles, all in the right-aligned layout. appData appends
 * one message and refreshes the list. Nothing here removes messages, so the list only grows.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitro.app.R;

import java.util.ArrayList;
import java.util.List;

public class adapterhuanxin extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List 	<String> reportInfos	=new ArrayList<String>();
	public adapterhuanxin(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Logs the current size on every call the list view makes.
		Log.i("aaaa", reportInfos.size()+"");
		return reportInfos.size();
	}
	public void appData(String message)
	{
		this.reportInfos.add(message);
		notifyDataSetChanged();
		
	}
	@Override
	public Object getItem(int position) {
		return reportInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		String chatReportInfo = reportInfos.get(position);

		// The holder is created with the first inflation and found again through the view's tag
		// when the row is recycled.
		if (convertView == null) {
			
                        viewHolder = new ViewHolder();
                        convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
                        viewHolder.tv_chatcontent =(TextView)convertView.findViewById(R.id.tv_chatcontent_rihgt);
                        convertView.setTag(viewHolder);
		} 
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_chatcontent.setText(chatReportInfo);

		return convertView;
	}
	
	static class ViewHolder {
            public TextView tv_chatcontent;
	}

}
