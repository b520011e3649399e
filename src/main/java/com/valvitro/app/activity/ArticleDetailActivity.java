/*
 * Shows one article. On create it reads the "id" extra and posts a detail request; on success it
 * sets the browse count and the favorite icon, then loads the returned content URL into the
 * WebView. Favorite and comment taps need the "is_login" preference, otherwise they open
 * RegisterActivity. A favorite tap posts the opposite of the current state, and FavorListener
 * updates the icon and flips isFavor when the server accepts it. Every request carries TAG, so
 * onDestroy can cancel the pending ones. The back key steps back through WebView history before
 * the screen closes.
 */
package com.valvitro.app.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.bean.DetailData;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.valvitro.app.view.LoadingDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is enabled on the WebView in initView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ArticleDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = this.getClass().getName();
	private String id;
	private Gson gson;
	/**
	 * The favorite state the server last reported or accepted; collection sends its negation.
	 */
	private boolean isFavor;
	private TextView tvBack;
	private WebView webView;
	private TextView tvFavor;
	private TextView tvComment;
	private TextView tvBrowse;
	private LoadingDialog pd;
	private ImageView ivShare;
	private RequestQueue queue;
	/**
	 * The dialog is closed before parsing. Only a returnCode of "Y" fills the views; any other
	 * code shows returnMsg, and a JSONException is only printed.
	 */
	Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			LogUtil.info(TAG, response.toString());
			pd.cancel();
			try {
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					JSONObject jo = response.getJSONObject("data");
					DetailData data = gson.fromJson(jo.toString(),
							DetailData.class);
					tvBrowse.setText("浏览(" + data.getBrowseCount() + ")");
					isFavor = data.isFavorite();
					LogUtil.info(TAG, "isfavor:" + isFavor);
					if (isFavor) {
						Drawable left = getResources().getDrawable(
								R.drawable.icon_favorited);
						tvFavor.setCompoundDrawablesWithIntrinsicBounds(left,
								null, null, null);
					} else {
						Drawable left = getResources().getDrawable(
								R.drawable.icon_favorite);
						tvFavor.setCompoundDrawablesWithIntrinsicBounds(left,
								null, null, null);
					}
					webView.loadUrl(data.getContentUrl());
				} else {
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(ArticleDetailActivity.this, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Shared by the detail and favorite requests; it logs and closes the dialog without telling
	 * the user.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.info(TAG, error.getMessage());
			pd.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articledetail_layout);
		initView();
		getDetailData();
	}

	private void initView() {
		// Sent as wikiId and passed on to the comment list.
		id = this.getIntent().getStringExtra("id");
		gson = new Gson();
		queue = VolleyUtils.getRequestQueue();
		pd = new LoadingDialog(this);
		updateHeadTitle("详情", true);
		LinearLayout llFavor = (LinearLayout) findViewById(R.id.ll_favor);
		llFavor.setOnClickListener(this);
		LinearLayout llComment = (LinearLayout) findViewById(R.id.ll_comment);
		llComment.setOnClickListener(this);
		tvFavor = (TextView) findViewById(R.id.tv_favor);
		tvBrowse = (TextView) findViewById(R.id.tv_browse);
		ivShare = (ImageView) findViewById(R.id.head_mune_ic);
		ivShare.setVisibility(View.VISIBLE);
		ivShare.setImageResource(R.drawable.btn_share);
		ivShare.setOnClickListener(this);
		tvComment = (TextView) findViewById(R.id.tv_commment);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Returning true after loading the link in this same WebView keeps every click inside the
		// app and builds the history the back key uses.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Consuming the long press stops the WebView's own long-press handling.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				return true;
			}
		});
	}

	private void getDetailData() {
		// Without a connection only a toast asking to check the network is shown; the dialog and
		// the request are skipped.
		if (isNetworkConnected()) {
			pd.show();
			Map<String, String> map = new HashMap<String, String>();
			map.put("busiType", "E");
			map.put("userId", MyApplication.userId);
			map.put("wikiId", id);
			JSONObject jo = new JSONObject(map);
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.POST,
					"http://api.example:8080/OnlineCare/frontServer?busiCode=A03010301",
					jo, listener, error);
			// The tag lets onDestroy cancel this request.
			request.setTag(TAG);
			queue.add(request);
		} else {
			ToastUtils.showToast(this, "请检查网络连接");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by tag stops callbacks from touching the views after the activity is gone.
		queue.cancelAll(TAG);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ll_favor:
			// Login here comes from the "is_login" preference, not from the static
			// MyApplication.isLogin.
			if (getMyLication().isLogin()) {
				collection(isFavor);
			} else {
				startActivity(RegisterActivity.class);
			}
			break;
		case R.id.ll_comment:
			if (getMyLication().isLogin()) {
				startActivity(CommentListActivity.class, "id", id);
			} else {
				startActivity(RegisterActivity.class);
			}
			break;
		}
	}

	/**
	 * Carries the state that was requested. Example: with isFavor false, collection sends favorite
	 * true and builds FavorListener(true); on "Y" the icon becomes favorited and isFavor becomes
	 * true.
	 */
	class FavorListener implements Response.Listener<JSONObject> {
		boolean favorite;

		FavorListener(boolean favorite) {
			this.favorite = favorite;
		}

		@Override
		public void onResponse(JSONObject response) {
			LogUtil.info(TAG, response.toString());
			pd.cancel();
			try {
				String code = response.getString("returnCode");
				if ("Y".equals(code)) {
					if (favorite) {
						Drawable left = getResources().getDrawable(
								R.drawable.icon_favorited);
						tvFavor.setCompoundDrawablesWithIntrinsicBounds(left,
								null, null, null);
					} else {
						Drawable left = getResources().getDrawable(
								R.drawable.icon_favorite);
						tvFavor.setCompoundDrawablesWithIntrinsicBounds(left,
								null, null, null);
					}
					// This gives the same value as favorite as long as isFavor has not changed
					// since the request was sent.
					isFavor = !isFavor;
					LogUtil.info(TAG, "后..." + isFavor);
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(ArticleDetailActivity.this, msg);
				} else {
					String msg = response.getString("returnMsg");
					ToastUtils.showToast(ArticleDetailActivity.this, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The parameter shadows the field; the request body and the listener both use the passed
	 * value.
	 */
	private void collection(boolean isFavor) {
		if (isNetworkConnected()) {
			pd.show();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("busiType", "E");
			map.put("userId", MyApplication.userId);
			map.put("wikiId", id);
			map.put("favorite", !isFavor);
			JSONObject jo = new JSONObject(map);
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.POST,
					"http://api.example:8080/OnlineCare/frontServer?busiCode=A03010302",
					jo, new FavorListener(
							!isFavor), error);
			request.setTag(TAG);
			queue.add(request);
		} else {
			ToastUtils.showToast(this, "请检查网络连接");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With WebView history the key is consumed by goBack; without it the activity finishes and
		// the key still reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
