/*
 * Shows a paged list of wiki entries for one category, whose id and title come from the intent
 * extras "id" and "type". Page 1 loads on creation and each pull-up from the list end loads the
 * next page, posting typeId, pageNum and rowNum to the server through the shared Volley queue.
 * pageCode is the state shared by the pull-up handler, getListData and the error handler;
 * successful responses are parsed with Gson and appended. Tapping a row opens
 * ArticleDetailActivity with that entry's wikiId.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.R;
import com.valvitro.app.adapter.WikilistAdapter;
import com.valvitro.app.bean.WikiListData;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.valvitro.app.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiListActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private WikilistAdapter adapter;  // 数据列表的适配器
	private String typeId; // 维基的分类ID
	private Gson gson; // Gson对象
	private RequestQueue queue; // 请求队列
	/**
	 * Sent as pageNum; starts at 1, is raised before each pull-up load and is lowered again when a
	 * load cannot be made or fails, so the next pull retries the same page.
	 */
	private int pageCode = 1; // 第几页
	private List<WikiListData> wks = new ArrayList<WikiListData>(); // 用于解析Json数据的一个集合
	private LoadingDialog pd; // 正在加载对话框
	private TextView tvBack;
	/**
	 * Used as the request tag so onDestroy can cancel every request this screen queued.
	 */
	private final String TAG = WikiListActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ency_list_layout);
		initView();
		getListData();
	}

	private void initView() {
		typeId = getIntent().getStringExtra("id");
		String typeName = getIntent().getStringExtra("type");
		updateHeadTitle(typeName,true);
		gson = new Gson();
		queue = VolleyUtils.getRequestQueue();
		pd = new LoadingDialog(this);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		// Only pulling up from the list end triggers a refresh, so only onPullUpToRefresh loads
		// data; the pull-down callback just updates the time label.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			/**下拉刷新*/
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				setTime(refreshView);
			}

			/**上拉刷新*/
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				setTime(refreshView);
				// Incremented before the fetch so getListData sends the next page, e.g. 1 becomes
				// 2 on the first pull.
				pageCode++;
				getListData();
			}
		});
		adapter = new WikilistAdapter(this, wks);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClick);
	}

	/**设置刷新时间显示*/
	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/*** 获取数据 */
	private void getListData() {
		if(isNetworkConnected()){
			pd.show();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("busiType", "E");
			map.put("typeId", typeId);
			// Each request asks for pageNum with rowNum 10, so with pageCode 2 the server is asked
			// for the second batch of ten.
			map.put("pageNum", pageCode);
			map.put("rowNum", 10);

			JSONObject jo = new JSONObject(map);
			JsonObjectRequest request = new JsonObjectRequest(Method.POST,
					"http://api.example:8080/OnlineCare/frontServer?busiCode=A03010201", jo, listener, error);
			request.setTag(TAG);
			queue.add(request);
		}else{
			ToastUtils.showToast(this, "请检查网络连接");
			listView.onRefreshComplete();
			// Undoes the increment from the pull-up, since no page was loaded.
			pageCode--;
		}
	}

	Listener<JSONObject> listener = new Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			pd.cancel();
			// The dialog and pull indicator are cleared before parsing, so they close even if a
			// JSONException follows.
			listView.onRefreshComplete();
			LogUtil.info(TAG, response.toString());
			try {
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					JSONObject jo = response.getJSONObject("data");
					JSONArray ja = jo.getJSONArray("wiki");
					// An empty wiki array shows a toast chosen by page: on page 1 the category is
					// empty, on later pages the end is reached; the empty list is still appended
					// below.
					if (ja.length() == 0) {
						if (pageCode == 1) {
							ToastUtils.showToast(WikiListActivity.this,"该分类 下没有数据");
						} else {
							ToastUtils.showToast(WikiListActivity.this,"没有更多数据了");
						}
					}
					// The TypeToken gives Gson the generic element type, which a plain List class
					// would lose.
					Type t = new TypeToken<List<WikiListData>>() {}.getType();
					List<WikiListData> ls = gson.fromJson(ja.toString(), t);
					// New rows go after those already shown, and notifyDataSetChanged makes the
					// list redraw them.
					wks.addAll(ls);

					adapter.notifyDataSetChanged();
				} else {
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(WikiListActivity.this, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	ErrorListener error = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.info(TAG, "失败：" + error.getMessage());
			pd.cancel();
			listView.onRefreshComplete();
			// A failed request gives up its page, so the next pull-up asks for it again.
			pageCode--;
		}
	};

	OnItemClickListener itemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表带有刷新头部，位置需减一
			String wikiId = wks.get(position - 1).getWikiId();
			startActivity(ArticleDetailActivity.class, "id", wikiId);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels queued requests tagged with TAG so their callbacks do not run against this
		// destroyed screen.
		queue.cancelAll(TAG);
	}

}
