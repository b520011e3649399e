/*
 * Shows a web page whose title and address come from the intent extras. JavaScript is enabled, and
 * followed links load inside the same WebView. Both the header back button and the system back key
 * step back through the WebView history before the screen is left.
 */
package com.valvitro.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvitro.app.R;

/**
 * 网页展示：extras "title" 标题，"loadUrl" 地址
 */
public class JumpWebView extends BaseActivity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jump_webview_layout);
		updateHeadTitle(getIntent().getStringExtra("title"), true);
		webView = (WebView) findViewById(R.id.jump_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the view and returning true keeps navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("loadUrl"));
	}

	@Override
	public void onClick(View v) {
		// Only the header back button with history available is handled here. Every other click,
		// including back with no history, goes to BaseActivity.
		if (v.getId() == R.id.head_back && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
