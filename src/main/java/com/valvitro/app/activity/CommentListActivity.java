/*
 * Lists the comments of one item, identified by the "id" intent extra, ten per page, and lets the
 * user write a new comment. onCreate builds the views and loads page 1. Pulling up from the list
 * end increments pageCode and loads the next page, while the shared callbacks append the results
 * or, on failure, roll the page back. The header button opens PostCommentActivity for a result,
 * and a RESULT_OK return clears the list and reloads from page 1.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.R;
import com.valvitro.app.adapter.CommentAdapter;
import com.valvitro.app.bean.CommentData;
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
 * 评论列表
 */
public class CommentListActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView listView;
	/**
	 * 1-based page number sent as pageNum. It is incremented before a pull-to-load and decremented
	 * when the request cannot be sent or fails.
	 */
	private int pageCode = 1;
	private TextView tvPost;
	/**
	 * Item id from the "id" extra; sent as wikiId and forwarded to PostCommentActivity.
	 */
	private String id;
	private RequestQueue queue;
	private final String TAG = getClass().getName();
	/**
	 * Same instance as the adapter's data; changed only in place, each time followed by
	 * notifyDataSetChanged.
	 */
	private List<CommentData> list = new ArrayList<CommentData>();
	private LoadingDialog pd;
	private Gson gson;
	private CommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist_layout);
		initView();
		getData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		updateHeadTitle("评论", true);
		id = getIntent().getStringExtra("id");

		queue = VolleyUtils.getRequestQueue();
		pd = new LoadingDialog(this);

		// The shared header button is reused as the "write comment" action.
		tvPost = (TextView) findViewById(R.id.headerButton);
		tvPost.setVisibility(View.VISIBLE);
		tvPost.setText("写评论");
		tvPost.setOnClickListener(this);

		gson = new Gson();
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		// Only pulling from the bottom is enabled, so the gesture loads the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				setTime(refreshView);
				// Advances first so getData asks for the following page; after page 1, this
				// requests pageNum 2.
				pageCode++;
				getData();
			}
		});
		adapter = new CommentAdapter(this, list);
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
	 * 获取评论列表
	 */
	protected void getData() {
		// Offline, nothing is sent; the indicator is stopped and pageCode restored so the next
		// pull asks for the same page.
		if (isNetworkConnected()) {
			pd.show();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("busiType", "E");
			map.put("wikiId", id);
			map.put("pageNum", pageCode);
			// Page size is fixed at 10 rows.
			map.put("rowNum", 10);
			JSONObject jo = new JSONObject(map);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"http://server.example:8080/OnlineCare/frontServer?busiCode=A03010401",
					jo, listener, error);
			queue.add(request);
		} else {
			ToastUtils.showToast(this, "请检查网络连接");
			listView.onRefreshComplete();
			pageCode--;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.headerButton:
			Intent intent = new Intent(this, PostCommentActivity.class);
			intent.putExtra("id", id);
			// Request code 200 starts the post-comment screen, whose reply is handled in
			// onActivityResult.
			startActivityForResult(intent, 200);
			break;

		}
	}

	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			LogUtil.info(TAG, "response:" + response.toString());
			// The dialog and pull indicator are cleared before parsing, so they close whatever the
			// response holds.
			pd.cancel();
			listView.onRefreshComplete();
			try {
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					JSONArray array = response.getJSONObject("data")
							.getJSONArray("comment");
					// An empty page means no comments at all on page 1, or the end of the list on
					// later pages; nothing is appended.
					if (array.length() == 0) {
						if (pageCode == 1) {
							ToastUtils.showToast(CommentListActivity.this,
									"没有评论数据");
						} else
							ToastUtils.showToast(CommentListActivity.this,
									"没有更多了");
					} else {
						// TypeToken keeps the generic element type so Gson yields CommentData
						// items.
						Type type = new TypeToken<List<CommentData>>() {
						}.getType();
						List<CommentData> ls = gson.fromJson(array.toString(),
								type);
						// Appends, so earlier pages stay visible.
						list.addAll(ls);
						adapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				// Parse errors are only logged; the list keeps its current rows.
				e.printStackTrace();
			}
		}

	};

	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			pd.cancel();
			listView.onRefreshComplete();
			// Undoes the increment made before this request.
			pageCode--;
			LogUtil.info(TAG, "error:" + error.getMessage());
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK return, such as one after posting a comment, clears the rows and reloads
		// from page 1, so the list is rebuilt without duplicate rows.
		if (resultCode == RESULT_OK) {
			list.clear();
			adapter.notifyDataSetChanged();
			pageCode = 1;
			getData();
		}
	}

}
