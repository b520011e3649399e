/*
 * Renders home-screen wiki entries as rows with an optional picture, a title, a description and a
 * colored category label. Tapping the label opens WikiListActivity for that entry's category.
 */
package com.valvitro.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.activity.WikiListActivity;
import com.valvitro.app.bean.WikiListData;
import com.valvitro.app.utils.ImageLoadTool;

import java.util.List;

public class HomeLvAdapter extends BaseAdapter {
	private Context context;
	private List<WikiListData> list;

	public HomeLvAdapter(Context context, List<WikiListData> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Rows are recycled, so the picture's visibility is set in both branches below and a
		// reused row never keeps the previous picture.
		if(view == null){
			view = View.inflate(context, R.layout.home_lv_item_layout, null);
		}
		
		final WikiListData data = list.get(position);
		
		ImageView iv = (ImageView) view.findViewById(R.id.iv_favor);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvDes = (TextView) view.findViewById(R.id.tv_desc);
		TextView tvClassify = (TextView) view.findViewById(R.id.tv_classify);

		
		if(TextUtils.isEmpty(data.getPic())){
			iv.setVisibility(View.GONE);
		}else{
			iv.setVisibility(View.VISIBLE);
			ImageLoadTool.disPlay(data.getPic(), iv, R.drawable.lv_icon);
		}
		
		tvTitle.setText(data.getTitle());
		tvDes.setText(data.getDesc());
		
		// Every item must have a non-null type, because it is dereferenced here with no check.
		String type = data.getType().getTypeName();
		
		tvClassify.setText(type);
		
		GradientDrawable myGrad = (GradientDrawable)tvClassify.getBackground();
		// Color.parseColor needs a leading '#', so it is prepended; for example "E94E3C" becomes
		// "#E94E3C". The background must be a GradientDrawable.
		myGrad.setColor(Color.parseColor("#"+data.getType().getColor()));
		
		tvClassify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The category id and name go out as the "id" and "type" extras, and the context
				// is cast to Activity, so it must be one.
				Intent intent = new Intent(context,WikiListActivity.class);
				String typeId = data.getType().getTypeId();
				String typeName = data.getType().getTypeName();
				intent.putExtra("id", typeId);
				intent.putExtra("type", typeName);
				((Activity)context).startActivity(intent);
			}
		});
		return view;
	}

}
