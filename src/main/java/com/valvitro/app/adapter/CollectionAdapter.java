/*
 * Shows the user's saved wiki entries as list rows and lets them be removed on the server. getView
 * fills each row from a CollectionData item and reads the static display mode of
 * MyCollectionActivity to decide whether the delete icon shows. Tapping that icon opens a
 * confirmation dialog through showDialog, which hands the row to deleteCollection.
 * deleteCollection posts a JSON request on the Volley queue, and the Listener made for that row
 * removes it and refreshes the list only when the reply's returnCode is "Y". The list is stored by
 * reference, so removals here also change the caller's list.
 */
package com.valvitro.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.activity.MyCollectionActivity;
import com.valvitro.app.activity.WikiListActivity;
import com.valvitro.app.bean.CollectionData;
import com.valvitro.app.bean.WikiType;
import com.valvitro.app.utils.CommonTool;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.VolleyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏适配器
 */
public class CollectionAdapter extends BaseAdapter {
	
	private Context context;
	private List<CollectionData> list;
	private RequestQueue queue;

	public CollectionAdapter(Context context,List<CollectionData> list) {
		this.context = context;
		this.list = list;
		queue = VolleyUtils.getRequestQueue();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the picture and delete icon visibility are set in both branches
		// below; otherwise a reused row would keep the previous item's state.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.collection_item_layout, null);
		}
		
		ImageView ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);///注意不是收藏图标！
		ImageView ivFavor = (ImageView) convertView.findViewById(R.id.iv_favor);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tvCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
		TextView tvClassify = (TextView)convertView.findViewById(R.id.tv_classify);
		
		final CollectionData data = list.get(position);
		
		String pic = data.getPic();
		// A null or empty picture hides the image view, so rows without a picture take no image
		// space.
		if("".equals(pic) || pic == null){
			ivFavor.setVisibility(View.GONE);
		}else{
			ivFavor.setVisibility(View.VISIBLE);
			CommonTool.setImage(ivFavor,pic);
		}
		
		// mode is a static field on MyCollectionActivity, so every row follows the same mode; the
		// icon is shown and wired to delete only outside list mode.
		if(MyCollectionActivity.mode == MyCollectionActivity.DISPLAYMODE.list){
			ivDelete.setVisibility(View.GONE);
		}else{
			ivDelete.setVisibility(View.VISIBLE);
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is final and captured at bind time; showDialog reads the item at
					// that position when the icon is clicked.
					showDialog(position);
				}
			});
		}
		
		WikiType type = data.getType();
		// Rows whose item has no type skip setting the category label and its click handler.
		if(type != null){
			String name = data.getType().getTypeName();
			tvClassify.setText(name);
			
			GradientDrawable myGrad = (GradientDrawable)tvClassify.getBackground();
			// Color.parseColor needs a leading '#', so it is prepended to the stored color text;
			// for example "3FA9F5" becomes "#3FA9F5". The label's background must be a
			// GradientDrawable for the cast to work.
			myGrad.setColor(Color.parseColor("#"+type.getColor()));
			
			tvClassify.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The context is cast to Activity to start the category list, so this adapter
					// must be built with an Activity context.
					Intent intent = new Intent(context,WikiListActivity.class);
					String typeId = data.getType().getTypeId();
					String typeName = data.getType().getTypeName();
					intent.putExtra("id", typeId);
					intent.putExtra("type", typeName);
					((Activity)context).startActivity(intent);
				}
			});
		}
		tvTitle.setText(data.getTitle());
		tvTime.setText(data.getCreateDate());
		// Concatenating with "" turns the count into a String, so setText never treats it as a
		// string resource id.
		tvCount.setText(data.getCommentCount()+"");
		
		return convertView;
	}
	
	private void deleteCollection(CollectionData data) {
		// The JSON body carries busiType "E", the logged-in user id, the row's wiki id and
		// favorite set to false.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("busiType", "E");
		map.put("userId", MyApplication.userId);
		// The row itself is passed, so the wiki id matches the row that was confirmed.
		map.put("wikiId", data.getWikiId());
		map.put("favorite", false);
		JSONObject jo = new JSONObject(map);

		JsonObjectRequest request = new JsonObjectRequest(
				Method.POST, "http://eyecare.example:8080/OnlineCare/frontServer?busiCode=A03010302", jo, new Listener(data),error);

		// The request runs asynchronously; the row stays on screen until the Listener sees a
		// success reply.
		queue.add(request);
	}
	
	/**
	 * 处理请求结果
	 *
	 */
	class Listener implements Response.Listener<JSONObject>{
		/**
		 * The row is captured when the request is sent, so the reply removes that row even if the
		 * list changed meanwhile.
		 */
		CollectionData data;
		Listener(CollectionData data){
			this.data = data;
		}

		@Override
		public void onResponse(JSONObject response) {
			try {
				String code = response.getString("returnCode");
				if("Y".equals(code)){
					// remove(Object) matches by equals, so the captured row is found wherever it
					// now sits in the list.
					list.remove(data);
					notifyDataSetChanged();

					ToastUtils.showToast(context,"删除成功");
				}else{
					ToastUtils.showToast(context,"删除失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 处理网络错误
	 */
	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};
	
	/**
	 * 弹出确认提示框
	 */
	private void showDialog(final int position){
		// The item is looked up once when the dialog opens, so the confirm acts on that row even
		// if positions shift while the dialog is up.
		final CollectionData data = list.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定要删除这条记录吗");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// The delete runs from the negative button labeled "确定"; the positive button "取消" only
		// closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				deleteCollection(data);
			}
		});
		builder.create().show();
	}
}
