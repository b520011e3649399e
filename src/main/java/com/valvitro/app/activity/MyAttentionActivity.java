/*
 * Shows the signed-in user's list of followed people, loaded page by page from a POST service,
 * plus a phone search box that opens a user search. getData builds the request from pageCode and
 * MyApplication.userId. The listener appends each non-empty page to list and refreshes the
 * adapter, while the error listener and the offline branch roll pageCode back. Pulling from the
 * bottom bumps pageCode and fetches the next page. A successful search result or an "update.list"
 * broadcast clears the list and reloads from page 1, and the receiver is registered only between
 * onStart and onStop.
 */
package com.valvitro.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 我关注的人
 */
public class MyAttentionActivity extends BaseActivity {

	private RequestQueue queue;
	private PullToRefreshListView listView;
	private LoadingDialog pd;
	private AttentionAdapter adapter;
	/**
	 * Page to request next, starting at 1. It is incremented before a pull fetch and decremented
	 * when that fetch cannot run or fails, so after pages 1 and 2 load it stays at 2.
	 */
	private int pageCode = 1;
	/**
	 * Tag put on every request so onDestroy can cancel only this screen's pending calls.
	 */
	private final String TAG = getClass().getName();
	private Gson gson;
	/**
	 * Backing data shared with the adapter. It is changed in place and followed by
	 * notifyDataSetChanged, so the adapter has to keep this same instance.
	 */
	private List<AttentionData> list = new ArrayList<AttentionData>();
	private EditText etContent;
	/**
	 * Created anew in each onStart and unregistered in onStop.
	 */
	private UpdateReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myattention_layout);
		initView();
		// Loads the first page once views exist. initView has to run first because getData uses
		// pd, queue and listView.
		getData();

	}

	private void initView() {
		pd = new LoadingDialog(this);
		queue = VolleyUtils.getRequestQueue();
		gson = new Gson();
		updateHeadTitle("我关注的人", true);
		((LinearLayout) findViewById(R.id.ll)).setVisibility(View.VISIBLE);
		etContent = (EditText) findViewById(R.id.et_content);
		Button btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		// Only the bottom pull is enabled, so a refresh here always means loading the next page,
		// never reloading the first.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				setTime(refreshView);
				// Advance before fetching. When there is no network or an error occurs, the page
				// number is stepped back so the same page is asked for on the next pull.
				pageCode++;
				getData();
			}
		});

		adapter = new AttentionAdapter(this, list,"1");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
	}

	private void setTime(PullToRefreshBase<ListView> refreshView) {

		// Formats the current time as an abbreviated date and time for the pull header's
		// last-updated text.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 获取列表数据
	 */
	private void getData() {
		if (isNetworkConnected()) {
			pd.show();
			// pageNum carries the current pageCode, and rowNum fixes the page size at 10.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("busiType", "E");
			map.put("userId", MyApplication.userId);
			map.put("pageNum", pageCode);
			map.put("rowNum", 10);
			JSONObject jo = new JSONObject(map);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"http://api.service.example:8080/OnlineCare/frontServer?busiCode=A02050201"
					, jo, listener,
					error);
			request.setTag(TAG);
			queue.add(request);
		} else {
			ToastUtils.showToast(this, "请检查网络连接");
			// Ends the pull animation here, since no response will arrive to end it.
			listView.onRefreshComplete();
			pageCode--;
		}
	}

	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Stops the pull indicator and the dialog before parsing, so both close even if
			// parsing throws JSONException.
			listView.onRefreshComplete();
			LogUtil.info(TAG, "response:" + response.toString());
			pd.cancel();
			try {
				String code = response.getString("returnCode");
				// Only returnCode "Y" counts as success; any other code shows the returnMsg from
				// the same response.
				if ("Y".equals(code)) {
					JSONArray ja = response.getJSONObject("data").getJSONArray(
							"nexusList");
					// An empty nexusList on page 1 means the user follows nobody, and on a later
					// page it means the end was reached. pageCode is left unchanged in both cases.
					if (ja.length() == 0) {
						if (pageCode == 1) {
							ToastUtils.showToast(MyAttentionActivity.this,"你还没有关注任何人");
						}else {
							ToastUtils.showToast(MyAttentionActivity.this,"没有更多数据");
						}
					}else {
						Type t = new TypeToken<List<AttentionData>>(){}.getType();
						// Gson maps each array element to AttentionData through the generic
						// TypeToken. The page is appended rather than replacing earlier pages.
						List<AttentionData> ls = gson.fromJson(ja.toString(), t);
						list.addAll(ls);
						adapter.notifyDataSetChanged();
					}
				} else {
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(MyAttentionActivity.this, msg);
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
			listView.onRefreshComplete();
			// Undoes the increment made for this page so a later pull asks for it again. For
			// example, a failing page 3 leaves pageCode at 2, and the next pull requests 3 again.
			pageCode--;
			LogUtil.info(TAG, "error" + error.getMessage());
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_search:
			String phone = etContent.getText().toString().trim();
			// The text is trimmed first, so a field holding only spaces counts as empty.
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(this, "请输入手机号");
			}else {
				Intent intent = new Intent(this, SearchUserActivity.class);
				intent.putExtra("phone", phone);
				// Uses request code 100, though onActivityResult reloads on RESULT_OK without
				// checking it.
				startActivityForResult(intent, 100);
			}
			break;

		default:
			break;
		}
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Subtracting one turns the ListView position into a list index, so the row at
			// position 1 reads list.get(0).
			AttentionData data = list.get(position - 1);
			// A nexusFlag of "N" blocks the detail screen. Any other value, null included, opens
			// AttentionDetailActivity with the contact's user id.
			if ("N".equals(data.getNexusFlag())) {
				ToastUtils.showToast("对方还未授权，暂时不能查看");
			}else {
				String userid = data.getContactSysUserId();
				LogUtil.info(TAG, "userid:"+userid);
				startActivity(AttentionDetailActivity.class, "userid",
						userid);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			LogUtil.info(TAG, "onActivityResult");
			// Clears, resets to page 1, then fetches, so the list is rebuilt from the start
			// instead of appending to the old rows.
			list.clear();
			adapter.notifyDataSetChanged();
			pageCode = 1;
			getData();
		}
	}
	
	/**
	 * Reloads the list from page 1 whenever an "update.list" broadcast arrives while the activity
	 * is started.
	 */
	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			list.clear();
			adapter.notifyDataSetChanged();
			pageCode = 1;
			getData();
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update.list");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Empties the search field whenever the screen leaves view.
		etContent.setText(null);
		// Pairs with the registerReceiver call in onStart, so each visible period registers once
		// and unregisters once.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels in-flight requests carrying this TAG, so no listener runs once the activity is
		// gone.
		queue.cancelAll(TAG);
	}

}
