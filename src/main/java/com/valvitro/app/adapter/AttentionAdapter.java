/*
 * Lists contacts with their authorization state and a button that asks the server to flip that
 * state. A tap goes through onClick, authorize and, when needed, a confirmation dialog, then
 * sendRequest posts the new nexusFlag; the shared listener and error handler close the single
 * loading dialog and either report to the host activity or broadcast update.list. The source
 * string passed to the constructor decides which of these paths each tap takes.
 */
package com.valvitro.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.bean.AttentionData;
import com.valvitro.app.utils.CommonTool;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.valvitro.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends BaseAdapter {

	private Context context;
	private List<AttentionData> list;
	private RequestQueue queue;
	/**
	 * Selects the behaviour: "1" blocks repeat requests and asks before revoking, "2" sends
	 * pageSource passive, "3" shows a loading dialog and reports back to the host activity.
	 */
	private String source; // 页面数据来源

	public AttentionAdapter(Context context, List<AttentionData> list,
			String source) {
		this.context = context;
		this.list = list;
		this.source = source;
		queue = VolleyUtils.getRequestQueue();
		pd = new LoadingDialog(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed placeholders; rows are read straight from list by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, but its views are looked up again on each call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.attention_item_layout,
					null);
		}
		ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_headicon);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
		TextView tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);

		final AttentionData data = list.get(position);
		if (data != null) {
			CommonTool.setImage(ivHead, data.getContactImgUrl());
			tvName.setText(data.getContactName());
			tvPhone.setText(data.getContactMobile());

			// 判断是否已经授权
			final String flag = data.getNexusFlag();
			if ("A".equals(flag)) {
				Drawable top = context.getResources().getDrawable(
						R.drawable.icon_followed);
				tvAuthor.setCompoundDrawablesWithIntrinsicBounds(null, top,
						null, null);
				tvAuthor.setText("已授权");
				tvAuthor.setTextColor(context.getResources().getColor(
						R.color.gray));
			} else {
				Drawable top = context.getResources().getDrawable(
						R.drawable.icon_follow);
				tvAuthor.setCompoundDrawablesWithIntrinsicBounds(null, top,
						null, null);
				tvAuthor.setText("未授权");
				tvAuthor.setTextColor(context.getResources().getColor(
						R.color.top_green));
			}
			// 为关注 / 取消关注按钮设置监听
			tvAuthor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonTool.isNetworkConnected(context)) {
						if ("1".equals(source)&&"N".equals(flag)) {
							// 申请已发送，提示勿重复操作
							ToastUtils.showToast("申请消息已发送，请勿重复操作");
						} else {
							authorize(data.getContactSysUserId(), flag);
						}
					} else {
						ToastUtils.showToast("请检查网络连接");
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 授权或者取消授权操作
	 * 
	 * @param cid
	 * @param flag
	 */
	private void authorize(final String cid, final String flag) {
		if (CommonTool.isNetworkConnected(context)) {
			// Source "3" shows the loading dialog before sending; source "1" with an authorized
			// contact returns after showing the confirmation dialog, which sends the request only
			// if confirmed.
			if ("3".equals(source)) {
				pd.show();
			} else if ("1".equals(source) && "A".equals(flag)) {
				showDialog(cid, flag);
				return;
			}
			sendRequest(cid, flag);
		} else {
			ToastUtils.showToast(context, "请检查网络连接");
		}
	}

	/** 发送请求信息到服务端 */
	private void sendRequest(String cid, String flag) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("busiType", "E");
		map.put("userId", MyApplication.userId);
		map.put("contactSysUserId", cid);
		if ("2".equals(source)) {
			map.put("pageSource", "passive");
		} else {
			map.put("pageSource", "active");
		}
		// The request carries the opposite of the current flag: "A" sends "N" to revoke, while "N"
		// or any other value, including null, sends "A".
		if ("A".equals(flag)) {
			map.put("nexusFlag", "N");
		} else {
			map.put("nexusFlag", "A");
		}
		JSONObject jo = new JSONObject(map);
		LogUtil.info(getClass().getName(), "参数：" + jo.toString());
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				"http://api.example:8080/OnlineCare/frontServer?busiCode=A02050601", jo, listener, error);
		queue.add(request);
	}

	Listener<JSONObject> listener = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			LogUtil.info(getClass().getName(), "response:" + response.toString());
			try {
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					// Only source "3" closes the dialog and sets RESULT_OK on the host, which
					// requires context to be an Activity; other sources broadcast the action
					// update.list instead.
					if ("3".equals(source)) {
						pd.cancel();
						ToastUtils.showToast("申请消息已发送");
						((Activity) context).setResult(Activity.RESULT_OK);
					}else{
						Intent intent = new Intent();
						intent.setAction("update.list");
						context.sendBroadcast(intent);
					}
				} else {
					// On a return code other than "Y" the dialog is closed and the server's
					// returnMsg is shown.
					pd.cancel();
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(context, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 定义加载对话框
	private LoadingDialog pd;

	ErrorListener error = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.info(getClass().getName(), "error: " + error.getMessage());
			// Network errors only close the dialog; the row keeps its old flag.
			pd.cancel();
		}
	};

	/**
	 * 显示取消授权对话框
	 * 
	 * @param cid
	 * @param flag
	 */
	private void showDialog(final String cid, final String flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定要取消关注吗");
		// The positive button carries the cancel label and only closes the dialog; the negative
		// button carries the confirm label and closes it before sending.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				sendRequest(cid, flag);
			}
		});
		builder.create().show();
	}

}
