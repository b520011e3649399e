/*
 * Builds the app's home screen. The view is inflated once and reused on later view re-creation,
 * with a header (banner carousel plus an eight-cell tool grid) above a paged list of wiki
 * articles. getData posts a request for page pageCode. The success listener appends the articles
 * to wks, loads banners from page 1 and advances pageCode, while pull-down resets the paging and
 * pull-up fetches the next page. Taps on the grid, banners, list and top bar open other
 * activities, several of them gated by login. Requests carry the TAG tag so onDestroy can cancel
 * them.
 */
package com.valvitro.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.R;
import com.valvitro.app.activity.ArticleDetailActivity;
import com.valvitro.app.activity.JumpWebView;
import com.valvitro.app.activity.MessageCenterActivity;
import com.valvitro.app.activity.Mine_Questionnaire_Show;
import com.valvitro.app.activity.MoreToolActivity;
import com.valvitro.app.activity.Plan_MyCare;
import com.valvitro.app.activity.Plan_Overtime;
import com.valvitro.app.activity.Plan_Product;
import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.app.adapter.HomeLvAdapter;
import com.valvitro.app.bean.ADInfo;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.PlanSaveBean;
import com.valvitro.app.bean.WikiListData;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.valvitro.app.view.ImageCycleView;
import com.valvitro.app.view.LoadingDialog;
import com.valvitro.app.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the message icon and the register text itself; grid, list, banner and refresh
 * events go through the listener fields below.
 */
public class HomeFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	// 首页左右滑动图
	private ImageCycleView cycleview;
	// 网络变量
	private PullToRefreshListView lv;
	private Gson gson;
	private RequestQueue queue;
	private LoadingDialog pd;
	/**
	 * Page to request next. It starts at 1, moves forward only after a non-empty page arrives, and
	 * a pull-down resets it, so an empty or failed page is asked for again on the next pull-up.
	 */
	private int pageCode = 1;
	private final String TAG = getClass().getName();
	private ImageView ivMessage;
	private TextView tvRegiste;// 马上注册
	/**
	 * Replaced whole when page 1 brings banners; the banner click handlers index into it by
	 * carousel position.
	 */
	private ArrayList<ADInfo> pics = new ArrayList<ADInfo>();
	/**
	 * The same list object is handed to HomeLvAdapter, so it is only changed in place (addAll,
	 * clear) and the adapter is then notified, never reassigned.
	 */
	private List<WikiListData> wks = new ArrayList<WikiListData>();
	private View view;// 缓存的Fragment界面
	private HomeLvAdapter homeAdapter;
	/**
	 * Limits the update check to the first inflation of this fragment instance.
	 */
	private boolean isRun;
	private MyGridView gv;
	/**
	 * Parallel to images: index i of both arrays makes grid cell i, and gvListener's switch
	 * assumes this order, so reordering one array means reordering the other and the switch cases.
	 */
	private String[] names = { "塑形镜助手", "RGP镜助手", "我的计划", "护眼评估", "过期提醒",
			"佩戴提醒", "护眼计划", "更多" };
	private int[] images = { R.drawable.icon_home_ok, R.drawable.icon_home_rgp,
			R.drawable.icon_home_plan, R.drawable.icon_home_question,
			R.drawable.icon_home_expired, R.drawable.icon_home_remind,
			R.drawable.icon_home_yanbaojiancao, R.drawable.icon_home_more };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view is built and no data is
		// loaded.
		if (container == null) {
			return null;
		}else if (view != null) {
			// The inflated view is kept across view re-creation; if it still has its old parent it
			// must be detached from it before it is returned again, or adding it to the new
			// container throws.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}else {
			if (!isRun) {
				UmengUpdateAgent.update(getActivity());// 更新
				isRun = true;
			}
			// Inflation, view setup and the first page load happen only here, so they run once per
			// cached view rather than on every onCreateView.
			view = inflater.inflate(R.layout.home_layout, null);
			initView(view);
			getData();
		}
		return view;
	}

	private void initView(View view) {
		gson = new Gson();
		// A queue obtained from VolleyUtils; requests on it outlive this fragment unless cancelled
		// by tag.
		queue = VolleyUtils.getRequestQueue();
		pd = new LoadingDialog(getActivity());
		View v=View.inflate(getActivity(), R.layout.home_head_layout, null);
		// The header is inflated without a parent, so it is given list-item layout params
		// explicitly before being added to the ListView.
		AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(layoutParams);
		cycleview = (ImageCycleView) v.findViewById(R.id.cycleview);

		ivMessage = (ImageView) view.findViewById(R.id.iv_message);
		ivMessage.setOnClickListener(this);
		tvRegiste = (TextView) view.findViewById(R.id.tv_register);
		tvRegiste.setOnClickListener(this);
		lv = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page); the two callbacks
		// are in refreshListener.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(refreshListener);
		ListView listView = lv.getRefreshableView();
		// The header is added before the adapter is set, which older ListView versions require.
		// Together with the refresh view's own header this shifts list positions by two.
		listView.addHeaderView(v);

		homeAdapter = new HomeLvAdapter(getActivity(), wks);
		lv.setAdapter(homeAdapter);
		lv.setOnItemClickListener(lvItemListener);
		// One map per grid cell, with key "image" bound to R.id.iv and key "tv" bound to R.id.tv
		// by the SimpleAdapter below.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("tv", names[i]);
			list.add(map);
		}
		gv = (MyGridView) v.findViewById(R.id.gv);
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), list,
				R.layout.home_gv_item_layout,
				new String[] { "image", "tv" }, new int[] {
						R.id.iv, R.id.tv });
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(gvListener);
	}

	/**
	 * Shows the current date and time, abbreviated, as the pull view's last-updated label.
	 */
	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/** Home fragment网络数据 */
	private void getData() {
		// With no network no request is sent and the loading dialog is never shown; only a pull
		// indicator needs ending.
		if (isNetworkConnected()) {
			pd.show();
			// The request body asks for business type "E", page pageCode and 10 rows per page.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("busiType", "E");
			map.put("pageNum", pageCode);
			map.put("rowNum", 10);
			JSONObject jo = new JSONObject(map);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"http://backend.example:8080/OnlineCare/frontServer?busiCode=A01010101", jo, listener, error);
			// The tag lets onDestroy cancel every request this fragment still has in flight.
			request.setTag(TAG);
			queue.add(request);
		} else {
			ToastUtils.showToast(getActivity(), "请检查网络连接");
			lv.onRefreshComplete();
		}
	}

	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// The dialog and pull indicator are ended before parsing, so they close even when the
			// JSON below throws.
			pd.cancel();
			lv.onRefreshComplete();
			LogUtil.info(TAG, "请求成功：" + response.toString());
			try {
				// A missing returnCode or data throws JSONException, which is only printed; the
				// list and page stay as they were.
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					JSONObject data = response.getJSONObject("data");
					// optJSONArray gives null when "wiki" is missing or not an array, and that
					// case is treated like an empty page.
					JSONArray wikis = data.optJSONArray("wiki");
					if (wikis != null && wikis.length() != 0) {
						Type t = new TypeToken<List<WikiListData>>() {
						}.getType();
						List<WikiListData> ws = gson.fromJson(
								wikis.toString(), t);
						// The articles are appended, so pull-ups accumulate pages; only a
						// pull-down clears the list first.
						wks.addAll(ws);
						homeAdapter.notifyDataSetChanged();

						// Banners come only with the first page; later pages, or a first page
						// without them, leave the cycle view as it is.
						if (pageCode == 1 && data.optJSONArray("ads") != null) {
							JSONArray ads = data.getJSONArray("ads");
							LogUtil.info(TAG, "ads:" + ads.toString());
							Type t_pics = new TypeToken<List<ADInfo>>() {
							}.getType();
							pics = gson.fromJson(ads.toString(), t_pics);
							LogUtil.info("pics:" + pics.size());
							if (pics != null && pics.size() > 0) {
								cycleview.setImageResources(pics,
										mAdCycleViewListener);
							}
						}
						// Reached only after a non-empty page, e.g. page 2 loaded makes the next
						// pull-up ask for page 3.
						pageCode++;
					} else {
						ToastUtils.showToast("没有更多了");
					}
				} else {
					// Any returnCode other than "Y" shows the server's returnMsg, and pageCode is
					// not advanced.
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(getActivity(), msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * A network or server error only ends the dialog and pull, leaving the list and pageCode
	 * unchanged for a retry.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.info(TAG, "请求失败");
			pd.cancel();
			lv.onRefreshComplete();
		}
	};
	// 点击物体监听
	AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 提示注册
			if (position < 7) {
				if (!getMyLication().isLogin()) {
					startActivity(new Intent(getActivity(),
							RegisterActivity.class));
					return;
				}
			}
			Intent intent;
			switch (position) {
			case 0:// 塑形镜
				intent = new Intent(getActivity(), Plan_Product.class);
				// Cells 0 and 1 open the same activity and differ only in this boolean extra: true
				// here, false for cell 1.
				intent.putExtra(Plan_Product.OPEN_TIXING_TYPE, true);
				startActivity(intent);
				break;
			case 1:// RGP镜
				Intent intent_rgp = new Intent(getActivity(),
						Plan_Product.class);
				intent_rgp.putExtra(Plan_Product.OPEN_TIXING_TYPE, false);
				startActivity(intent_rgp);
				break;
			case 2:// 我的计划
				startActivity(Plan_MyCare.class);
				break;
			case 3:// 护眼评估
				Intent intent_assess = new Intent(getActivity(),
						Mine_Questionnaire_Show.class);
				startActivity_check(intent_assess);
				break;
			case 4:// 过期提醒
				Intent intent_guoqi = new Intent(getActivity(),
						Plan_MyCare.class);
				// Plan_MyCare gets plan_list 3 here, 2 in the cell 5 fallbacks and 1 for cell 6.
				intent_guoqi.putExtra("plan_list", 3);
				startActivity(intent_guoqi);
				break;
			case 5:// 佩戴提醒
				// With a saved plan and a matching plan list for its type and the current user,
				// Plan_Overtime opens with that list and isAddPlan false. In every other case
				// Plan_MyCare opens with plan_list 2, and the Plan_Overtime intent built first is
				// dropped.
				PlanSaveBean planSaveBean_all = PlanDbUtils
						.queryPlanSaveBean(getActivity(), null);
				Intent intent_peidai;
				if (planSaveBean_all != null) {
					intent_peidai = new Intent(getActivity(),
							Plan_Overtime.class);
					PlanListBean listBean = PlanDbUtils.queryPlanListBean(
							getActivity(), planSaveBean_all.getPlanTypeId(),
							getMyLication().getUserInfo().getId());
					if (listBean == null) {
						intent_peidai = new Intent(getActivity(),
								Plan_MyCare.class);
						intent_peidai.putExtra("plan_list", 2);
						startActivity(intent_peidai);
					} else {
						intent_peidai.putExtra("isAddPlan", false);
						intent_peidai.putExtra("listBean", listBean);
						startActivity(intent_peidai);
					}
				} else {
					intent_peidai = new Intent(getActivity(), Plan_MyCare.class);
					intent_peidai.putExtra("plan_list", 2);
					startActivity(intent_peidai);
				}
				break;
			case 6:
				Intent intent_huyan = new Intent(getActivity(),
						Plan_MyCare.class);
				intent_huyan.putExtra("plan_list", 1);
				startActivity(intent_huyan);
				break;
			case 7: // 更多
				startActivity(MoreToolActivity.class);
				break;

			default:
				break;
			
			}
		}
	};
	// 点击首页的跳转监听
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Positions 0 and 1 dispatch on their adUrl keyword through jumpTo, while later
			// positions use adUrl as an article id. For example, the third banner (position 2)
			// opens ArticleDetailActivity with pics.get(2).getAdUrl().
			if (position == 0) {
				jumpTo(0);
			} else if (position == 1) {
				jumpTo(1);
			}else if (position >= 2) {
				String id=pics.get(position).getAdUrl();
				LogUtil.info("id:"+id);
				startActivity(ArticleDetailActivity.class, "id",
						id);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
		}
	};
	AdapterView.OnItemClickListener lvItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("arg2:" + position);
			// 列表前有两个头部视图
			startActivity(ArticleDetailActivity.class, "id", wks
					.get(position - 2).getWikiId());
		}
	};
	// 下拉刷新上拉刷新
	PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Page and list are reset before fetching, so page 1 replaces the old content and its
			// banners are loaded again.
			pageCode = 1;
			wks.clear();
			homeAdapter.notifyDataSetChanged();
			setTime(refreshView);
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Requests whatever pageCode the last successful response advanced it to.
			setTime(refreshView);
			getData();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The carousel runs while the screen is resumed and is paused in onStop.
		cycleview.startImageCycle();
		// Checked on every resume so the register prompt follows the login state after returning
		// from other screens.
		if (getMyLication().isLogin()) {
			tvRegiste.setVisibility(View.GONE);
		} else {
			tvRegiste.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		cycleview.pushImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A request still in flight when the screen only stops finishes and ends the dialog and
		// the pull; cancelling by tag keeps responses from reaching them once the fragment is gone.
		queue.cancelAll(TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register:
			startActivity(RegisterActivity.class);
			break;
		case R.id.iv_message:
			// The message center needs login; otherwise the register screen opens instead.
			if(getMyLication().isLogin()){
				startActivity(new Intent(getActivity(),MessageCenterActivity.class));
			}else{
				startActivity(new Intent(getActivity(),RegisterActivity.class));
			}
			break;
		default:
			break;
		}
	}
	/**跳转主方法，根据不同的adUrl来进行跳转*/
	private void jumpTo(int position) {
		// Only the keywords "QUEST" and "RGP_CARE_PLAN" lead anywhere. Any other adUrl on banner 0
		// or 1 is logged and the tap does nothing.
		String id=pics.get(position).getAdUrl();
		LogUtil.info("id："+id);
		// The questionnaire is gated by login the same way as the grid's cell 3.
		if("QUEST".equals(id)){//护眼评估
			// 提示注册
			if (!getMyLication().isLogin()) {
				startActivity(new Intent(getActivity(),
						RegisterActivity.class));
			}else{
				Intent intent_assess = new Intent(getActivity(),
						Mine_Questionnaire_Show.class);
				startActivity_check(intent_assess);
			}
		}else if("RGP_CARE_PLAN".equals(id)){
			// Opens a web page with a fixed title and address rather than an in-app screen.
			Intent intent = new Intent(getActivity(),
					JumpWebView.class);
			intent.putExtra("title", "RGP镜使用指南");
			intent.putExtra("loadUrl",
					"http://www.guide.example/RGP/");
			startActivity(intent);
		}
	}

}
