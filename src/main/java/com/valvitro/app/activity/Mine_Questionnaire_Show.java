/*
 * Loads the questionnaire form as a web page with the user's id and lets the page report a
 * submission back through a JavaScript bridge. processLogic registers JTJSubmit under the name
 * "submit", then loads the URL, but only when the network is connected. The loading dialog opened
 * there is closed by the WebViewClient when the page finishes or fails. When the page calls
 * getQNid with a non-empty id, three things happen: the list screen is told to reload, the result
 * screen opens with isAddPlan set, and this screen finishes.
 */
package com.valvitro.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valvitro.app.R;
import com.valvitro.app.bean.enginebean.EventBusAction;

/**
 * 科学用眼调查问卷页
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class Mine_Questionnaire_Show extends BaseActivity{
	
	private Button mine_qn_show_butn_subm;
	private WebView mine_qn_show_web;
	private JTJSubmit jssubmit;
	
	
	
	Mine_Questionnaire_Show context=this;
	
	//h5中id参数
	@SuppressWarnings("unused")
	private String myQuestionnaireId="";
	
	private WebSettings webSettings;
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.mine_qn_show_layout);
		updateHeadTitle("调查问卷", true, false, null,0);
		mine_qn_show_butn_subm=(Button) findViewById(R.id.mine_qn_show_butn_subm);
		mine_qn_show_web=(WebView) findViewById(R.id.mine_qn_show_web);
		mine_qn_show_butn_subm.setText("提交问卷");
		// The native button stays hidden and gets no listener; submission is reported from the
		// page through getQNid.
		mine_qn_show_butn_subm.setVisibility(View.GONE);
		
		mine_qn_show_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings = mine_qn_show_web.getSettings();
		webSettings.setJavaScriptEnabled(true);//可使用js
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);//用于支持双击事件
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);//放大缩小开关
		// This later call overrides the setUseWideViewPort(true) above, so the wide viewport ends
		// up off.
		webSettings.setUseWideViewPort(false);//大视图开关
		webSettings.setBlockNetworkImage(false);//别的图片还原
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应屏幕
	}
	
	@Override
	public void setOnClickListener() {
		super.setOnClickListener();
		mine_qn_show_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				closeLoading();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeLoading();
				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	
	@SuppressLint("JavascriptInterface")
	@Override
	public void processLogic() {
		super.processLogic();
		// The interface is added before loadUrl so it already exists when the page's scripts run.
		// The page reaches it as the global object "submit".
		mine_qn_show_web.addJavascriptInterface(new JTJSubmit(), "submit");
		if(isNetworkConnected()){
			jumpDialog();
			mine_qn_show_web.loadUrl("http://careapp.example:8080/OnlineCare/businessaccept/questionnaire/questionnairePage.jsp?userId="+userId+"&busiType=E&appType=android");
		}
		
	}
	
	
	public class JTJSubmit {
		  @JavascriptInterface//交给h5调用
		  public void getQNid(String idParamFromJS) {
			  myQuestionnaireId=idParamFromJS;
			  System.out.println(idParamFromJS);
			  if(myQuestionnaireId!=null&&!"".equals(myQuestionnaireId)){//已填写问卷
				  eventbus.post(new EventBusAction<String>("Mine_Qn_refresh"));//刷新问卷列表
				  Intent intent=new Intent(context, Mine_Questionnaire_Result.class);
				  intent.putExtra("isAddPlan", true);
				  intent.putExtra("qnid", myQuestionnaireId);
				  startActivity(intent);
				  finish();
			  }
		  }
	}
	
	

	
}
