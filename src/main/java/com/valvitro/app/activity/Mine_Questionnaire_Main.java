/*
 * Shows the user's submitted questionnaires as a paged pull-to-refresh list, fetched from service
 * A07010101 ten rows at a time. The first load, a pull-down and the "Mine_Qn_refresh" event each
 * reset pagenum to 1 and send request code 2. A pull-up raises pagenum and sends code 1. onSuccess
 * routes each reply by that code to a different adapter method. Both failure callbacks roll
 * pagenum back through endFailedLoad. Tapping a row opens the result screen for that
 * questionnaire, and the button opens the questionnaire page.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.R;
import com.valvitro.app.adapter.QuestionnaireMainAdapter;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.VoA07010101In;
import com.valvitro.app.request.VoA07010101Out;
import com.valvitro.app.request.VoA07010101OutExt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的问卷列表
 * 
 * 
 */
@SuppressWarnings("rawtypes")
public class Mine_Questionnaire_Main extends BaseActivity{
	
	private Button mine_qn_main_butn;
	private PullToRefreshListView mine_qn_main_list;
	
	private QuestionnaireMainAdapter myadapter;
	
	
	Mine_Questionnaire_Main context=this;
	
	//调查问卷其中的一项详细信息集合
	private ArrayList<VoA07010101OutExt> qnlist=new ArrayList<VoA07010101OutExt>();
	
	//页码
	private int pagenum=1;
	
	//每页条数
	private int itemnum=10;

	@SuppressWarnings("unchecked")
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.mine_qn_main_layout);
		updateHeadTitle("问卷", true, false, null, 0);
		mine_qn_main_butn=(Button) findViewById(R.id.mine_qn_main_butn);
		mine_qn_main_list=(PullToRefreshListView) findViewById(R.id.mine_qn_main_list);
		// BOTH turns on pull-down and pull-up gestures, which drive the two refresh callbacks set
		// in setOnClickListener.
		mine_qn_main_list.setMode(PullToRefreshBase.Mode.BOTH);
		mine_qn_main_butn.setText("⊕ 填加新问卷");
		myadapter=new QuestionnaireMainAdapter(context);
		mine_qn_main_list.setAdapter(myadapter);
	}
	
	@Override
	public void setOnClickListener() {
		super.setOnClickListener();
		mine_qn_main_butn.setOnClickListener(context);
		mine_qn_main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(context, Mine_Questionnaire_Result.class);
				// The click position here runs one ahead of the adapter's data index, so position
				// 1 reads item 0 of the data list.
				intent.putExtra("qnid", myadapter.getDatalist().get(position-1).getMyQuestionnaireId());
				startActivity(intent);
				
			}

		});
		//上拉加载，下拉刷新事件
		mine_qn_main_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pagenum = 1;
				getQuestionnaires(userId,2);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pagenum is raised before the request, so the request asks for the next page;
				// endFailedLoad lowers it again if the request fails.
				pagenum++;
				getQuestionnaires(userId,1);
				
			}
			});
	}
	
	@Override
	public void processLogic() {
		super.processLogic();
		qnlist=new ArrayList<VoA07010101OutExt>();
		pagenum=1;
		getQuestionnaires(userId,2);
	}
	
	@Override
	public <T> void onEventMainThread(EventBusAction<T> ebaction) {
		super.onEventMainThread(ebaction);
		// The questionnaire page posts this after a submission, so the list reloads from page 1
		// and picks up the new entry.
		if(ebaction.getFlagVariable().equals("Mine_Qn_refresh")){//收到刷新问卷列表的通知
			pagenum=1;
			getQuestionnaires(userId,2);
		}
	}
	
	//获取问卷列表（requestCode 1 追加，2 重新加载）
	private void getQuestionnaires(String userId,int requestCode) {
		// "E" matches the busiType the questionnaire page sends in its URL. pagenum and itemnum
		// select the page, e.g. page 2 with 10 rows per page.
		sendNetRequest("A07010101", JSON.toJSONString(new VoA07010101In("E", userId,pagenum,itemnum)), requestCode);
		jumpDialog();

	}
	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode) {
		case 1:
			BaseJsEntity<VoA07010101Out> responseMineinfo = BaseJsonParser
			.getBaseParser().parserDomain(resposeJson, VoA07010101Out.class);
			// If state is false, or the returned list is null or empty, the adapter keeps its
			// current rows. Loading and the pull indicator are still closed below.
			if(responseMineinfo.getState()){
				VoA07010101Out bean=responseMineinfo.getSingleDomain();
				if(bean.getMyQuestionList()!=null&&bean.getMyQuestionList().size()>0){
					qnlist=bean.getMyQuestionList();
					myadapter.setDatalist(qnlist);
				}
			}
			break;
		case 2:
			BaseJsEntity<VoA07010101Out> responseMineinfo2 = BaseJsonParser
			.getBaseParser().parserDomain(resposeJson, VoA07010101Out.class);
			if(responseMineinfo2.getState()){
				VoA07010101Out bean=responseMineinfo2.getSingleDomain();
				if(bean.getMyQuestionList()!=null&&bean.getMyQuestionList().size()>0){
					qnlist=bean.getMyQuestionList();
					myadapter.cleanDatalist(qnlist);
				}
			}
			break;
		default:
			break;
		}
		// These run for every request code, so the dialog and the pull indicator are closed after
		// each successful reply.
		closeLoading();
		mine_qn_main_list.onRefreshComplete();
	}
	
	@Override
	public void onFail() {
		super.onFail();
		endFailedLoad();
	}
	
	@Override
	public void onNoNetConnected() {
		super.onNoNetConnected();
		endFailedLoad();
	}
	
	//加载更多失败时退回页码
	private void endFailedLoad() {
		// Example: a pull-up from page 2 sets pagenum to 3. If that request fails, pagenum returns
		// to 2, so the next pull-up asks for page 3 again. At page 1 pagenum is left as is.
		if(pagenum>1){
			pagenum--;
		}
		mine_qn_main_list.onRefreshComplete();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_qn_main_butn:
			Intent intent=new Intent(context, Mine_Questionnaire_Show.class);
			startActivity_check(intent);
			break;
		}
	}
	
	
	
	
}
