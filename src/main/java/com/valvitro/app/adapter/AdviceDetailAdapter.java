/*
 * Binds doctor advice entries to list rows showing the doctor's avatar, name and advice, each text
 * prefixed with a label. Rows are recycled through a ViewHolder kept in the row tag, and avatars
 * load asynchronously through the Universal Image Loader singleton.
 */
package com.valvitro.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.AdviceChildDetailInfo;
import com.valvitro.app.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdviceDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AdviceChildDetailInfo> datalist;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	public AdviceDetailAdapter(Context context,
			ArrayList<AdviceChildDetailInfo> datalist) {
		super();
		this.context = context;
		this.datalist = datalist;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Rows whose avatar fails to load show icon_user_default; RGB_565 stores two bytes per
		// pixel instead of four, halving image memory, and images are cached in memory and on
		// disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.icon_user_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public ArrayList<AdviceChildDetailInfo> getDatalist() {
		return datalist;
	}

	/**
	 * Replaces the list reference only; notifyDataSetChanged is not called here.
	 */
	public void setDatalist(ArrayList<AdviceChildDetailInfo> datalist) {
		this.datalist = datalist;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its three views are looked up once and kept in a ViewHolder in
		// the tag; a recycled row reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mine_advice_detail_item,
					null);
			holder.icon = (CircleImageView) convertView
					.findViewById(R.id.mine_advicedetail_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.mine_advicedetail_name_tv);
			holder.advice = (TextView) convertView
					.findViewById(R.id.mine_advicedetail_content_tv);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar is requested on every bind so a recycled row replaces the image of its
		// earlier item.
		imageLoader.displayImage(datalist.get(position).getDoctorImgUrl(),
				holder.icon, imageOptions);
		holder.name.setText("医生姓名：" + datalist.get(position).getDoctorName());
		holder.advice.setText("医生建议：" + datalist.get(position).getDoctorAdvice());
		return convertView;
	}

	public static class ViewHolder {

		public CircleImageView icon;

		public TextView name;

		public TextView advice;

	}

}
