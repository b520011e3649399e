/*
 * Lists the user's saved articles, fetched page by page by POST, with a header button that
 * switches the shared display mode between the normal list and edit. Every onResume clears the
 * list, resets pageCode to 1, loads the first page and returns to list mode, so coming back to the
 * screen always shows fresh data. Pulling from the bottom fetches pageCode again. The listener
 * advances pageCode only after a non-empty page has been appended, so a failed or empty fetch
 * repeats the same page next time. Tapping a row opens the article detail with its wiki id.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.adapter.CollectionAdapter;
import com.valvitro.app.bean.CollectionData;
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
 * 
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

	private RequestQueue queue;
	private PullToRefreshListView listview;
	private CollectionAdapter adapter;
	private LoadingDialog pd;
	/**
	 * Next page to fetch, starting at 1 and bumped only on a non-empty successful response. For
	 * example, after pages 1 and 2 load it reads 3.
	 */
	private int pageCode = 1;
	private List<CollectionData> list = new ArrayList<CollectionData>();
	private final String TAG = getClass().getName();

	private TextView tvEdit;// 编辑
	private Gson gson;
	
	/**
	 * Static, so it outlives this instance and can be read from other classes. onResume and
	 * onClick are the writers here.
	 */
	public static DISPLAYMODE mode = DISPLAYMODE.list;
	public enum DISPLAYMODE {
		list,			//普通列表
		edit;			//编辑
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionlist_layout);
		// No fetch happens here; the first page is loaded in onResume, which runs after onCreate.
		initView();
		
	}

	private void initView() {
		gson = new Gson();
		queue = VolleyUtils.getRequestQueue();
		pd = new LoadingDialog(this);
		updateHeadTitle("收藏",true);
		
		tvEdit = (TextView) findViewById(R.id.headerButton);
		tvEdit.setVisibility(View.VISIBLE);
		tvEdit.setText("编辑");
		tvEdit.setOnClickListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is not changed here, since the last successful load already
				// advanced it.
				getCollectionData();
			}
		});

		adapter = new CollectionAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(itemListener);
	}
	
	
	private void getCollectionData() {
		if (!isNetworkConnected()) {
			ToastUtils.showToast(this, "请检查网络连接");
			listview.onRefreshComplete();
		}else {
			pd.show();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("busiType", "E");
			map.put("pageNum", pageCode);
			map.put("rowNum", 10);
			map.put("userId", MyApplication.userId);
			JSONObject jo = new JSONObject(map);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"http://api.service.example:8080/OnlineCare/frontServer?busiCode=A02070101", jo, listener,
					error);
			request.setTag(TAG);
			queue.add(request);
		}
	}

	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			LogUtil.info(TAG, "response:"+response.toString());
			// Closes the pull state and the dialog before parsing, so they end even when
			// JSONException is thrown.
			listview.onRefreshComplete();
			pd.cancel();
			try {
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					JSONArray ja = response.getJSONObject("data").getJSONArray("wiki");
					// An empty wiki array on page 1 means nothing is saved, and on later pages it
					// means the end. pageCode stays put, so another pull asks for the same page.
					if (ja.length() == 0) {
						if (pageCode == 1) {
							ToastUtils.showToast(MyCollectionActivity.this, "暂无收藏数据");
						}else {
							ToastUtils.showToast(MyCollectionActivity.this, "没有更多了");
						}
					}else {
						Type t = new TypeToken<List<CollectionData>>(){}.getType();
						List<CollectionData> ls = gson.fromJson(ja.toString(), t);
						list.addAll(ls);
						adapter.notifyDataSetChanged();
						// Advances only once the page has been appended.
						pageCode++;
					}
				}else {
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(MyCollectionActivity.this, msg);
				}
			} catch (JSONException e) {
					e.printStackTrace();
			}
			
		}
	};

	/**
	 * Only closes the dialog and the pull state. pageCode was not advanced, so the next pull
	 * retries the same page.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			pd.cancel();
			listview.onRefreshComplete();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs clear, notify, then fetch, so rows from an earlier visit are dropped and page 1 is
		// appended to an empty list.
		pageCode = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		getCollectionData();
		mode = DISPLAYMODE.list;		//再次进来集合就是普通状态
		tvEdit.setText("编辑");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels pending tagged requests when leaving the screen; onResume loads again from page
		// 1.
		queue.cancelAll(TAG);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.headerButton:
			// With no rows the button can only leave edit mode. It never enters edit mode on an
			// empty list, and the adapter is not notified in that branch.
			if (list.size()==0) {
				if (mode == DISPLAYMODE.edit) {
					mode = DISPLAYMODE.list;
					tvEdit.setText("编辑");
				}
			}else {
				if (mode == DISPLAYMODE.list) {
					mode = DISPLAYMODE.edit;
					tvEdit.setText("完成");
				} else {
					mode = DISPLAYMODE.list;
					tvEdit.setText("编辑");
				}
				// Redraws the rows so they reflect the new mode.
				adapter.notifyDataSetChanged();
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
			// Subtracting one maps the ListView position to the list index, so position 1 reads
			// list.get(0).
			String wikiId = list.get(position - 1).getWikiId();
			startActivity(ArticleDetailActivity.class,"id", wikiId);
		}
	};
}
