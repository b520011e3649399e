/*
 * Fetches one questionnaire's result from service A07010401 and shows its score, conclusion and
 * description, plus up to three recommended plans. processLogic first loads ten recommended plans
 * from the local plan database, then requests the result for the "qnid" extra. onSuccess hands the
 * parsed reply to initViews, which picks how many plans to show from the score. The bottom button
 * and the header's right-hand text both close the questionnaire list, open Plan_MyCare and finish
 * this screen. When the questionnaire page sets the "isAddPlan" extra, the chosen plans are also
 * passed to setQuesTion_sendPlan.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.R;
import com.valvitro.app.adapter.QuestionnairePlanAdapter;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.VoA07010401In;
import com.valvitro.app.request.VoA07010401Out;
import com.valvitro.app.utils.AppManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * 科学用眼问卷结果页/问卷运动
 * 
 * 
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class Mine_Questionnaire_Result extends BaseActivity{
	
	private Button mine_qn_result_butn_plan;
	private TextView mine_qn_result_score;
	private TextView mine_qn_result_conclusion;
	private TextView mine_qn_result_content;
	private TextView mine_qn_result_tip;
	private ListView mine_qn_result_planlv;
	
	private VoA07010401Out resultInfo;
	
	private QuestionnairePlanAdapter planAdapter;
	
	private ArrayList<PlanListBean> planlist;
	
	
	Mine_Questionnaire_Result context=this;
	
	private String myQuestionnaireId;
	
	private ArrayList<PlanListBean> planlistRandom;
	// These are fixed indices into planlist for the first, second and third plan shown. planlist
	// must hold at least three entries when the score is 60 or less.
	private int random1=0;
	private int random2=1;
	private int random3=2;
	
	//是直接运动还是加入计划（直接运行在问卷提交后）
	private boolean isAddPlan;
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.mine_qn_result_layout);
		// The default is false, so opening this screen from the list only displays the result and
		// does not pass the plans on.
		isAddPlan=getIntent().getBooleanExtra("isAddPlan", false);
		// The right-hand "确认" text is shown from the start; initViews keeps it only for scores of
		// 90 or less.
		updateHeadTitle("测试结果", true, false, "确认",0);
		mine_qn_result_butn_plan=(Button) findViewById(R.id.mine_qn_result_butn_plan);
		mine_qn_result_score=(TextView) findViewById(R.id.mine_qn_result_score);
		mine_qn_result_conclusion=(TextView) findViewById(R.id.mine_qn_result_conclusion);
		mine_qn_result_content=(TextView) findViewById(R.id.mine_qn_result_content);
		mine_qn_result_tip=(TextView) findViewById(R.id.mine_qn_result_tip);
		mine_qn_result_planlv=(ListView) findViewById(R.id.mine_qn_result_planlv);
		mine_qn_result_butn_plan.setText("开始我的呵护计划");
	}
	
	@Override
	public void setOnClickListener() {
		super.setOnClickListener();
		mine_qn_result_butn_plan.setOnClickListener(context);
	}
	
	@Override
	public void onclickRightText() {
		super.onclickRightText();
		AppManager.getAppManager().finishActivity(Mine_Questionnaire_Main.class);
		Intent intent=new Intent(context, Plan_MyCare.class);
		startActivity_check(intent);
		finish();
	}
	
	@Override
	public void processLogic() {
		super.processLogic();
		myQuestionnaireId=getIntent().getStringExtra("qnid");
		planlist=(ArrayList<PlanListBean>) PlanDbUtils.plan_recommend(context,10);
		// Without a questionnaire id no request is sent, and the result views stay unfilled.
		if(myQuestionnaireId!=null&&!"".equals(myQuestionnaireId)){
			getResult(myQuestionnaireId);
		}
	}
	
	@Override
	public <T> void onEventMainThread(EventBusAction<T> ebaction) {
		super.onEventMainThread(ebaction);
		
	}
	
	
	//获取问卷结果
	private void getResult(String myQnId) {
		sendNetRequest("A07010401", JSON.toJSONString(new VoA07010401In(myQnId)), 1);
		jumpDialog();

	}
	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode) {
		case 1:
			BaseJsEntity<VoA07010401Out> responseMineinfo = BaseJsonParser
			.getBaseParser().parserDomain(resposeJson, VoA07010401Out.class);
			if(responseMineinfo.getState()){
				resultInfo=responseMineinfo.getSingleDomain();
				if(resultInfo!=null){
					initViews();
				}
			}
			break;
		
		default:
			break;
		}
		// closeLoading runs even when state is false, so the dialog ends on any successful reply.
		closeLoading();
	}
	
	@Override
	public void onFail() {
		super.onFail();
		// On failure the dialog is closed and the result views are left unfilled.
		closeLoading();
	}
	
	private void initViews(){	
		mine_qn_result_score.setText(resultInfo.getScore() + "");
		mine_qn_result_conclusion.setText(resultInfo.getResult());
		mine_qn_result_content.setText(resultInfo.getDescribe());
		
		int score=resultInfo.getScore();
		// Scores above 90 get no plans. The list, button and tip are hidden, and the header drops
		// its right-hand text, so this screen offers no route to Plan_MyCare.
		if(score>90){
			mine_qn_result_planlv.setVisibility(View.INVISIBLE);
			mine_qn_result_butn_plan.setVisibility(View.INVISIBLE);
			mine_qn_result_tip.setVisibility(View.INVISIBLE);
			updateHeadTitle("测试结果", true, false, null,0);
		}else{
			mine_qn_result_planlv.setVisibility(View.VISIBLE);
			mine_qn_result_butn_plan.setVisibility(View.VISIBLE);
			mine_qn_result_tip.setVisibility(View.VISIBLE);
			updateHeadTitle("测试结果", true, false, "确认",0);
			
			createPlan();
			planlistRandom=new ArrayList<PlanListBean>();
			// Worked ranges: a score of 85 gives one plan, 70 gives two and 45 gives three. A
			// negative score matches no branch and leaves the list empty.
			if(80<score&&90>=score){//取1个运动计划
				planlistRandom.add(planlist.get(random1));
			}else if(60<score&&80>=score){//取2个运动计划
				planlistRandom.add(planlist.get(random1));
				planlistRandom.add(planlist.get(random2));
			}else if(score>=0&&60>=score){//取3个运动计划
				planlistRandom.add(planlist.get(random1));
				planlistRandom.add(planlist.get(random2));
				planlistRandom.add(planlist.get(random3));
			}
			
			if(isAddPlan){
				// This is called before the adapter is built, with the same list that is then
				// displayed.
				setQuesTion_sendPlan(planlistRandom);
			}
			
			planAdapter=new QuestionnairePlanAdapter(context,planlistRandom);
			mine_qn_result_planlv.setAdapter(planAdapter);
			// Sizes the list to the total height of its rows, so every chosen plan is laid out at
			// once.
			setListViewHeightBasedOnChildren(mine_qn_result_planlv);
			
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_qn_result_butn_plan:
			AppManager.getAppManager().finishActivity(Mine_Questionnaire_Main.class);
			Intent intent=new Intent(context, Plan_MyCare.class);
			startActivity_check(intent);
			finish();
			break;
		}
	}
	
	
	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目

			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified width and height specs, so each row reports its
			// natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1. Example: three rows of 100 px with a 2
		// px divider give 300 + 4 = 304 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	private void createPlan(){
		// Draws three distinct integers from 0 to 9; each loop redraws until its value differs
		// from the earlier draws. The values stay local to this method.
		Random rd=new Random();//创建对象  
		int rdnumber1=rd.nextInt(10);//随机数返回值为0到9的整数  
		int rdnumber2=rd.nextInt(10);
		int rdnumber3=rd.nextInt(10);
		while(rdnumber1==rdnumber2){
			rdnumber2=rd.nextInt(10);
		}
		while(rdnumber3==rdnumber2||rdnumber3==rdnumber1){
			rdnumber3=rd.nextInt(10);
		}
	}
	
	
	
	
}
