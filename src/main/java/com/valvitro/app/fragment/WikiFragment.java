/*
 * Shows a wiki home page: a header with an ad carousel and a horizontal strip of categories sits
 * above a pull-to-refresh list of articles loaded page by page over Volley. getData posts the
 * current pageCode. The success listener rebuilds categories and ads only from page-one replies,
 * appends each reply's articles, and advances pageCode only when articles arrive. Pulling down
 * clears the articles and resets to page one, pulling up loads the next page, and taps open a
 * category list or an article detail. The success and error listeners both close the loading
 * dialog and the refresh spinner.
 */
package com.valvitro.app.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.R;
import com.valvitro.app.activity.ArticleDetailActivity;
import com.valvitro.app.activity.WikiListActivity;
import com.valvitro.app.adapter.HomeLvAdapter;
import com.valvitro.app.adapter.WikiTypeAdapter;
import com.valvitro.app.bean.ADInfo;
import com.valvitro.app.bean.WikiListData;
import com.valvitro.app.bean.WikiType;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.valvitro.app.view.HorizontialListView;
import com.valvitro.app.view.ImageCycleView;
import com.valvitro.app.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wiki页面
 */
public class WikiFragment extends BaseFragment {

	private PullToRefreshListView lv;
	private HorizontialListView hlv;
	private WikiTypeAdapter typeAdapter;
	private HomeLvAdapter wikiAdapter;
	/**
	 * The next page to request, starting at 1. Since it rises only when a page brings articles,
	 * after pages 1 and 2 both return data it is 3.
	 */
	private int pageCode=1;

	private RequestQueue queue;
	private Gson gson;
	private ImageCycleView cycleview;
	private ArrayList<ADInfo> ads=new ArrayList<ADInfo>();
	private List<WikiType> wkts=new ArrayList<WikiType>();
	/**
	 * The same list object is handed to HomeLvAdapter, so it is changed in place with addAll and
	 * clear, followed by notifyDataSetChanged; assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	private List<WikiListData> wks=new ArrayList<WikiListData>();
	private LoadingDialog pd;

	/**
	 * Every request is tagged with this class name, so onDestroy can cancel them all by tag.
	 */
	private final String TAG = getClass().getName();
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View loadView = null;
		if (container != null) {
			if (view != null) {
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				loadView = view;
			} else {

				view = inflater.inflate(R.layout.encyclopediase_layout, null);

				loadView = view;

				initView(loadView);
				// The first page is fetched only on first inflation; showing the cached view again
				// keeps the data already loaded.
				getData();
			}
		}
		return loadView;
	}


	/**
	 * Builds the carousel and category strip as a list header, so they scroll with the articles.
	 * It must run before getData, which uses pd, lv and queue, all set here.
	 */
	private void initView(View view) {
		gson=new Gson();
		pd=new LoadingDialog(getActivity());
		queue= VolleyUtils.getRequestQueue();
		View v=View.inflate(getActivity(), R.layout.wiki_head_layout, null);
		AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(layoutParams);
		cycleview=(ImageCycleView)v.findViewById(R.id.cycleview);
		hlv=(HorizontialListView)v.findViewById(R.id.horizon_listview);

		hlv.setOnItemClickListener(hItemClick);

		lv = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH lets a pull down refresh and a pull up load more; the two are told apart by
		// OnRefreshListener2.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(refreshListener);

		ListView listView = lv.getRefreshableView();

		listView.addHeaderView(v);
		wikiAdapter=new HomeLvAdapter(getActivity(), wks);

		lv.setAdapter(wikiAdapter);
		lv.setOnItemClickListener(itemClick);
	}

	private void setTime(PullToRefreshBase<ListView> refreshView){
		// The pull header's label shows the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	private void getData() {
		// Without a network the spinner is stopped and pageCode is left unchanged, so the same
		// page is asked for on the next pull.
		if (!isNetworkConnected()) {
			ToastUtils.showToast("请检查网络连接");
			lv.onRefreshComplete();
			return;
		}
		pd.show();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("busiType", "E");
		// The server receives pageCode as pageNum with ten rows per page under busiType E.
		map.put("pageNum", pageCode);
		map.put("rowNum", 10);
		JSONObject jo = new JSONObject(map);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, "http://service.example:8080/OnlineCare/frontServer?busiCode=A03010101",jo,
				listener, error);
		request.setTag(TAG);
		queue.add(request);
	}

	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// The dialog and spinner are closed before parsing, so they end even when a missing
			// key makes getString or getJSONObject throw.
			pd.cancel();
			lv.onRefreshComplete();
			LogUtil.info(TAG, "请求成功：" + response.toString());
			try {
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					JSONObject data = response.getJSONObject("data");
					// Categories and ads are read only from page-one replies; later pages carry
					// just articles.
					if(pageCode == 1){
						JSONArray wikiTypeArray = data.optJSONArray("wikiType");
						Type wikiTypeListType = new TypeToken<List<WikiType>>(){}.getType();
						// optJSONArray returns null when the key is absent; a reply without
						// categories or ads leaves the ones already shown.
						if (wikiTypeArray != null) {
							wkts = gson.fromJson(wikiTypeArray.toString(), wikiTypeListType);
							typeAdapter=new WikiTypeAdapter(getActivity(), wkts);
							hlv.setAdapter(typeAdapter);
						}

						JSONArray adArray = data.optJSONArray("ads");
						Type adListType = new TypeToken<List<ADInfo>>() {}.getType();
						if (adArray != null) {
							ads = gson.fromJson(adArray.toString(), adListType);
							cycleview.setImageResources(ads, mAdCycleViewListener);
						}
					}

					JSONArray hotWikiArray = data.optJSONArray("hotWiki");
					// A null or empty hotWiki shows the "no more" toast and leaves pageCode as it
					// is, so the next pull-up asks for the same page again.
					if (hotWikiArray != null && hotWikiArray.length() != 0){
						Type wikiListType = new TypeToken<List<WikiListData>>() {}.getType();
						List<WikiListData> ws = gson.fromJson(hotWikiArray.toString(), wikiListType);
						wks.addAll(ws);
						wikiAdapter.notifyDataSetChanged();
						pageCode++;
					}else{
						ToastUtils.showToast("没有更多了");
					}

				} else {
					// On any code other than "Y", the server's returnMsg is shown as a toast.
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(getActivity(), msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			pd.cancel();
			lv.onRefreshComplete();
			LogUtil.info(TAG, "请求shibai：");
		}
	};

	AdapterView.OnItemClickListener hItemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
			// The strip has no header row, so its positions index wkts directly.
			WikiType w = wkts.get(position);
			Hashtable<String,String> map=new Hashtable<String, String>();
			map.put("id", w.getTypeId());
			map.put("type", w.getTypeName());
			startActivity(WikiListActivity.class, map);
		}
	};

	AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
			// Two rows come before the articles in the list, the pull-to-refresh header and the
			// header added in initView, so the first article arrives as position 2.
			WikiListData w = wks.get(position - 2);
			startActivity(ArticleDetailActivity.class, "id", w.getWikiId());
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// A pull-down clears the loaded articles and restarts at page one. The first-page
			// reply then rebuilds the categories and ads it carries.
			wks.clear();
			wikiAdapter.notifyDataSetChanged();
			pageCode = 1;
			setTime(refreshView);
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			getData();
		}
	};

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// The tapped ad's adUrl is passed on as the article id for the detail screen.
			if(ads.size()>0){
				String id = ads.get(position).getAdUrl();
				LogUtil.info("id:"+id);
				startActivity(ArticleDetailActivity.class, "id",id);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The carousel restarts on every resume and is paused again in onStop.
		cycleview.startImageCycle();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The carousel is paused while the fragment is stopped.
		cycleview.pushImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests tagged with this fragment's TAG are cancelled, so no reply arrives after the
		// fragment is gone; one in flight when it only stops still ends the dialog and spinner.
		queue.cancelAll(TAG);
	}
}
