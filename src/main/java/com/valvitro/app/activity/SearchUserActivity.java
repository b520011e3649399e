/*
 * Looks up users by the phone number passed in the "phone" extra. getData posts busiCode A02050101
 * with busiType "E", the current user id and the mobile number through Volley. The listener parses
 * nexusList into AttentionData items and appends them to the list shown by AttentionAdapter in
 * mode "3". Pull-to-refresh is disabled, so only one search runs. Every request is tagged with TAG
 * so onDestroy can cancel any still pending.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.adapter.AttentionAdapter;
import com.valvitro.app.bean.AttentionData;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.valvitro.app.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按手机号查找用户，可申请关注（结果 RESULT_OK 由 AttentionAdapter 设置）
 */
public class SearchUserActivity extends BaseActivity {

	private RequestQueue queue;
	private PullToRefreshListView listView;
	private LoadingDialog pd;
	private AttentionAdapter adapter;
	/**
	 * Class name, used both as the log tag and as the Volley request tag.
	 */
	private final String TAG = getClass().getName();
	/**
	 * Shared with the adapter and only ever appended to.
	 */
	private List<AttentionData> list = new ArrayList<AttentionData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myattention_layout);
		updateHeadTitle("查找用户", true);
		((LinearLayout) findViewById(R.id.ll)).setVisibility(View.GONE);
		pd = new LoadingDialog(this);
		queue = VolleyUtils.getRequestQueue();
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new AttentionAdapter(this, list, "3");
		listView.setAdapter(adapter);
		getData(getIntent().getStringExtra("phone"));
	}

	private void getData(String phone) {
		// With no network, only a toast is shown. No request is sent and the dialog is not opened.
		if (isNetworkConnected()) {
			// Opened here and cancelled in both the success listener and the error listener.
			pd.show();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("busiType", "E");
			map.put("userId", MyApplication.userId);
			map.put("mobile", phone);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"http://api.example:8080/OnlineCare/frontServer?busiCode=A02050101",
					new JSONObject(map), listener, error);
			request.setTag(TAG);
			queue.add(request);
		} else {
			ToastUtils.showToast(this, "请检查网络连接");
		}
	}

	/**
	 * Field initialisers run when the activity object is constructed, before onCreate, so getData
	 * can already pass these listeners.
	 */
	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			LogUtil.info(TAG, "response:" + response.toString());
			// Cancelled before parsing, so the dialog closes even when a JSON key is missing and
			// the exception is caught below.
			pd.cancel();
			try {
				if ("Y".equals(response.getString("returnCode"))) {
					JSONArray ja = response.getJSONObject("data").getJSONArray("nexusList");
					// An empty nexusList counts as "not found", not as an error.
					if (ja.length() == 0) {
						ToastUtils.showToast(SearchUserActivity.this, "没有找到该用户");
					} else {
						// The TypeToken keeps the element type, so Gson builds AttentionData
						// objects rather than generic maps.
						List<AttentionData> ls = new Gson().fromJson(ja.toString(),
								new TypeToken<List<AttentionData>>() {}.getType());
						list.addAll(ls);
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtils.showToast(SearchUserActivity.this, response.getString("returnMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			pd.cancel();
			// Network errors only close the dialog and log; the user sees no toast.
			LogUtil.info(TAG, "error" + error.getMessage());
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request still tagged with TAG.
		queue.cancelAll(TAG);
	}
}
