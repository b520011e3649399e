/*
 * Shows a chat conversation, putting messages whose direction is SEND in a right-hand layout and
 * all others in a left-hand one, each showing its text body. All instances share one static
 * message list: appData prepends earlier history, sendData appends new messages, and removeData
 * empties it.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.valvitro.app.R;
import com.valvitro.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表的adapter
 * 
 */
public class ChatReportAdapter extends BaseAdapter {

	static class ViewHolder {
		public TextView tv_chatcontent;
	}

	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Static, so every adapter instance sees the same messages until removeData clears them.
	 */
	public static ArrayList<EMMessage> reportInfos = new ArrayList<EMMessage>();
	

	public ChatReportAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reportInfos.size();
	}

	/**
	 * 清除数据
	 */
	public void removeData(){
		// Clears without calling notifyDataSetChanged.
		if (reportInfos != null && reportInfos.size() != 0) {
			reportInfos.clear();
		}
	}
	
	/**
	 * 在列表开头插入消息记录
	 * @param chatmms
	 */
	public void appData(List<EMMessage> chatmms){
		// Inserting at index 0 keeps the given order ahead of existing rows: [c, d] plus [a, b]
		// becomes [a, b, c, d].
		reportInfos.addAll(0, chatmms);
		notifyDataSetChanged();
	}
	
	/**
	 * 添加发送的数据
	 * @param msgs
	 */
	public void sendData(List<EMMessage> msgs){
		reportInfos.addAll(msgs);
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
		EMMessage chatReportInfo = reportInfos.get(position);
        try {
			// A new row is inflated on every call instead of reusing convertView, since sent and
			// received messages use different layouts.
			if ("SEND".equals(chatReportInfo.direct.name())) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
				TextView tv_content_right = (TextView) convertView.findViewById(R.id.tv_chatcontent_rihgt);
				TextMessageBody txtBody = (TextMessageBody) chatReportInfo.getBody();
				tv_content_right.setText(txtBody.getMessage());
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
				TextView tv_content_left = (TextView) convertView.findViewById(R.id.tv_chatcontent_left);
				TextMessageBody txtBody = (TextMessageBody) chatReportInfo.getBody();
				tv_content_left.setText(txtBody.getMessage());
			}
		} catch (Exception e) {
			LogUtil.warn("ChatReportAdapter", "message not shown: " + e);
		}
		return convertView;
	}
	
}
