/*
 * Shows a paged list of the users who follow the current user, fetched from the server ten rows
 * per page and appended to one list that backs the adapter. onCreate builds the views and loads
 * page 1. Pulling up from the list end bumps pageCode and fetches the next page, and the shared
 * listener and error callbacks either append the results or undo the bump. While the activity is
 * started, an "update.list" broadcast clears the list and reloads from page 1, so pageCode, list
 * and adapter are the state all these paths share.
 */
package com.valvitro.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注我的人列表
 */
public class AttentionMeActivity extends BaseActivity {
	/**
	 * 1-based page number sent as pageNum. It is incremented before each pull-to-load and
	 * decremented again when the request cannot be sent or fails, so the next pull asks for the
	 * same page.
	 */
	private int pageCode = 1;
	private PullToRefreshListView listView;
	private final String TAG = getClass().getName();
	private RequestQueue queue;
	/**
	 * The same instance is handed to the adapter in initView and is then only changed in place
	 * (addAll, clear), each time followed by notifyDataSetChanged.
	 */
	private List<AttentionData> list = new ArrayList<AttentionData>();
	private AttentionAdapter adapter;
	private LoadingDialog pd;
	private Gson gson;
	private UpdateReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myattention_layout);
		initView();
		getData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		updateHeadTitle("关注我的人", true);
		pd = new LoadingDialog(this);
		queue = VolleyUtils.getRequestQueue();
		gson = new Gson();
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		// Only pulling up from the bottom is enabled, so the gesture means "load the next page",
		// not "reload".
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				setTime(refreshView);
				// Advances before fetching so getData requests the following page; after page 1
				// has loaded, this sends pageNum 2.
				pageCode++;
				getData();
			}
		});
		adapter = new AttentionAdapter(this, list, "2");
		listView.setAdapter(adapter);
	}

	/**
	 * 刷新时间
	 * 
	 * @param refreshView
	 */
	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Without a connection nothing is sent; the indicator is stopped and pageCode rolled back
		// so the pull that just incremented it does not skip a page.
		if (isNetworkConnected()) {
			pd.show();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("busiType", "E");
			map.put("userId", MyApplication.userId);
			map.put("pageNum", pageCode);
			// rowNum fixes the page size at 10, so pageNum 3 asks for the third block of ten.
			map.put("rowNum", 10);
			JSONObject jo = new JSONObject(map);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"http://server.example:8080/OnlineCare/frontServer?busiCode=A02050401", jo,
					listener, error);
			request.setTag(TAG);
			queue.add(request);
		} else {
			ToastUtils.showToast(this, "请检查网络连接");
			listView.onRefreshComplete();
			pageCode--;
		}
	}

	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			// The pull indicator and the loading dialog are cleared before parsing, so both close
			// whatever the response contains.
			listView.onRefreshComplete();
			LogUtil.info(TAG, "response:" + response.toString());
			pd.cancel();
			try {
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					JSONArray ja = response.getJSONObject("data")
							.getJSONArray("nexusList");
					// An empty array means no followers at all on page 1, or the end of the list
					// on later pages; nothing is appended in either case.
					if (ja.length() == 0) {
						if (pageCode == 1) {
							ToastUtils.showToast(AttentionMeActivity.this,
									"暂时没有人关注你");
						} else {
							ToastUtils.showToast(AttentionMeActivity.this,
									"没有更多数据");
						}
					} else {
						// TypeToken captures the generic List<AttentionData> type so Gson can
						// build typed elements from the JSON array.
						Type type = new TypeToken<List<AttentionData>>() {
						}.getType();
						List<AttentionData> ls = gson.fromJson(ja.toString(),
								type);
						// New rows are appended, so earlier pages stay on screen.
						list.addAll(ls);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Any returnCode other than "Y" shows the server's returnMsg.
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(AttentionMeActivity.this, msg);
				}
			} catch (JSONException e) {
				// A missing or malformed field is only logged; the list keeps its current rows.
				e.printStackTrace();
			}
		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			listView.onRefreshComplete();
			pd.cancel();
			// Undoes the increment made before the failed request.
			pageCode--;
			LogUtil.info(TAG, "error" + error.getMessage());
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is registered on every start and unregistered in onStop, so updates
		// arrive only while the activity is started.
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update.list");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	/**
	 * 刷新数据接收器
	 */
	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears the rows and resets to page 1 before reloading, so the rebuilt list holds no
			// rows from earlier pages.
			list.clear();
			adapter.notifyDataSetChanged();
			pageCode = 1;
			getData();
		}

	}
}
