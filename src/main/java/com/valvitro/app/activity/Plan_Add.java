/*
 * Shows the plan types a user can add, split across three swipeable pages whose lists each open a
 * different screen. onCreate sizes a sliding underline to a third of the screen and builds three
 * pages, each with its own list adapter. It then reads plan-type rows from PlanDbUtils and sorts
 * them by status "1", "2" or "3" into the three adapters. Swiping moves the underline with the
 * drag and recolors the header labels, and tapping a header jumps to its page. Tapping a row
 * starts Plan_Detail, Plan_Overtime or Plan_Overdue with the chosen bean and an isAddPlan flag.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.Plan_Type;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.utils.Constant;
import com.valvitro.app.view.SingleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**添加呵护计划**/
public class Plan_Add extends BaseActivity{
	/**
	 * Pages 0, 1 and 2 hold the lists for status 1, 2 and 3 plans, in the order their views are
	 * added in initView.
	 */
	@ViewInject(R.id.plan_add_viewpage)private ViewPager plan_add_viewpage;
	/**
	 * Header labels for the three pages; onPageSelected gives the current one color_progress and
	 * the other two color_none.
	 */
	@ViewInject(R.id.plan_add_huyan)private TextView plan_add_huyan;
	@ViewInject(R.id.plan_add_chaoshi)private TextView plan_add_chaoshi;
	@ViewInject(R.id.plan_add_guoqi)private TextView plan_add_guoqi;
	/**
	 * The three page views, indexed by page position; PlanPageAdapter adds and removes these same
	 * instances rather than inflating new ones.
	 */
	private ArrayList<View> viewpage_views;
	/**
	 * Beans built by makeData for status 1, 2 and 3 rows respectively, then appended to the
	 * matching adapter.
	 */
	private List<PlanListBean> planListBean_aiyan,planListBean_jishi,planListBean_guoqi;
	private PlanLAdapter plan_huyan_Adapter,plan_jishi_Adapter,plan_guoqi_Adapter;
	//获取颜色
	private int color_progress,color_none;
	private PlanPageAdapter planPageAdapter;
	/**
	 * Underline below the tab headers; initTabline sets its width and the page listener moves it
	 * by changing its left margin.
	 */
	private ImageView mTabLine;
	
	/**控件点击事件**/
	@OnClick({R.id.plan_add_huyan_ll,R.id.plan_add_chaoshi_ll,R.id.plan_add_guoqi})
	private void plan_add_click(View v){
		// Each header only selects a page; the label colors and underline position follow from the
		// pager's own listener callbacks.
		switch (v.getId()) {
		case R.id.plan_add_huyan_ll:
			plan_add_viewpage.setCurrentItem(0);
			break;
		case R.id.plan_add_chaoshi_ll:
			plan_add_viewpage.setCurrentItem(1);
			break;
		case R.id.plan_add_guoqi://过期提醒
			plan_add_viewpage.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_add_layout);
		// Injection must follow setContentView so the annotated fields and @OnClick ids resolve
		// against this layout.
		ViewUtils.inject(this);
		
		updateHeadTitle("呵护计划", true);
		// Order matters: initTabline sets screenWidth and mTabLine for the page listener, and
		// initView creates the adapters that makeData fills, which would otherwise still be null.
		initTabline();
		initView();
		makeData();
	}
	
	/**
	 * 初始化头标
	 */
	private int screenWidth ;
	private void initTabline() {
		mTabLine = (ImageView) findViewById(R.id.id_tab_line);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
		// One third per tab: a 1080-pixel-wide screen gives a 360-pixel underline; the cast above
		// requires the line to sit in a LinearLayout.
		lp.width = screenWidth / 3;
		mTabLine.setLayoutParams(lp);
	}
	
	
	private void initView() {
		color_progress= getResources().getColor(R.color.currency_pro_zhu);
		color_none= getResources().getColor(R.color.currency_pro_3);
		viewpage_views =new ArrayList<View>();
		
		// All three pages inflate the same layout; only the adapter and click handler differ per
		// list.
		View view_plan_1=View.inflate(this, R.layout.plan_add_item, null);
		View view_plan_2=View.inflate(this, R.layout.plan_add_item, null);
		View view_plan_3=View.inflate(this, R.layout.plan_add_item, null);
		ListView plan_item_lv_1= (ListView) view_plan_1.findViewById(R.id.plan_add_lv);
		ListView plan_item_lv_2= (ListView) view_plan_2.findViewById(R.id.plan_add_lv);
		ListView plan_item_lv_3= (ListView) view_plan_3.findViewById(R.id.plan_add_lv);
		// The argument picks the adapter and target screen in AddOnItemClick, so it must match the
		// adapter set on the same list below.
		plan_item_lv_1.setOnItemClickListener(new AddOnItemClick(1));
		plan_item_lv_2.setOnItemClickListener(new AddOnItemClick(2));
		plan_item_lv_3.setOnItemClickListener(new AddOnItemClick(3));
		
		plan_huyan_Adapter=new PlanLAdapter();
		plan_jishi_Adapter=new PlanLAdapter();
		plan_guoqi_Adapter=new PlanLAdapter();
		plan_item_lv_1.setAdapter(plan_huyan_Adapter);
		plan_item_lv_2.setAdapter(plan_jishi_Adapter);
		plan_item_lv_3.setAdapter(plan_guoqi_Adapter);
		
		viewpage_views.add(view_plan_1);
		viewpage_views.add(view_plan_2);
		viewpage_views.add(view_plan_3);
		planPageAdapter=new PlanPageAdapter();
		plan_add_viewpage.setAdapter(planPageAdapter);
		plan_add_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// position is the left-hand page of the drag and positionOffset its fraction
				// toward the next, so the margin is interpolated between tab slots. With a
				// 1080-pixel screen, page 0 dragged halfway right (position 0, offset 0.5) gives
				// 0.5 × 360 + 0 = 180.
				if(currentIndex==0 && position==0){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					// The drag part uses exact division but the slot part integer division, so on
					// a 1081-pixel screen a slot step is 360 while a full drag step is about
					// 360.33.
					lp.leftMargin=(int) (positionOffset * (screenWidth *1.0 / 3)+ currentIndex * (screenWidth / 3));
					mTabLine.setLayoutParams(lp);
				}else if(currentIndex==1 && position==0){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin=(int)( - (1 - positionOffset) * (screenWidth * 1.0 / 3)+ currentIndex * (screenWidth / 3));
					mTabLine.setLayoutParams(lp);
				}else if(currentIndex==1 && position==1){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin=(int)(positionOffset * (screenWidth * 1.0 / 3)+ currentIndex * (screenWidth / 3));
					mTabLine.setLayoutParams(lp);
				}else if(currentIndex==2 && position==1){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin=(int)( - (1 - positionOffset) * (screenWidth * 1.0 / 3)+ currentIndex * (screenWidth / 3));
					mTabLine.setLayoutParams(lp);
				}else if(currentIndex==2 && position==2){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin=(int)( positionOffset * (screenWidth * 1.0 / 3)+ currentIndex * (screenWidth / 3));
					mTabLine.setLayoutParams(lp);
				}else if(currentIndex==3 && position==2){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin=(int)( - (1 - positionOffset) * (screenWidth * 1.0 / 3)+ currentIndex * (screenWidth / 3));
					mTabLine.setLayoutParams(lp);
				}
			}
			// Last page reported by onPageSelected; it starts at 0 and decides which margin
			// formula onPageScrolled applies.
			private int currentIndex;
			@Override
			public void onPageSelected(int position) {
				this.currentIndex=position;
				switch (position) {
				case 0:
					plan_add_huyan.setTextColor(color_progress);
					plan_add_chaoshi.setTextColor(color_none);
					plan_add_guoqi.setTextColor(color_none);
					break;
				case 1:
					plan_add_huyan.setTextColor(color_none);
					plan_add_chaoshi.setTextColor(color_progress);
					plan_add_guoqi.setTextColor(color_none);
					break;
				case 2:
					plan_add_huyan.setTextColor(color_none);
					plan_add_chaoshi.setTextColor(color_none);
					plan_add_guoqi.setTextColor(color_progress);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		plan_add_viewpage.setCurrentItem(0);
	}
	
	private void makeData() {
		// All rows come back in one list; each becomes a bean routed by its status string, and
		// rows whose status is not 1, 2 or 3 are dropped.
		List<Plan_Type> planTypes = PlanDbUtils.queryPlan_type(this, null);
		//护眼计划
		planListBean_aiyan=new ArrayList<PlanListBean>();
		//佩戴计时
		planListBean_jishi=new ArrayList<PlanListBean>();
		//过期提醒
		planListBean_guoqi=new ArrayList<PlanListBean>();
		for (Plan_Type plan_Type : planTypes) {
			PlanListBean planListBean_item=new PlanListBean();
			// These five fields are set for every row before the status check, so beans in all
			// three lists carry the user id and plan ids.
			planListBean_item.setUser_id(getMyLication().getUserInfo().getId());
			planListBean_item.setPlanDefineItemId(plan_Type.getPlan_item_id());
			planListBean_item.setCatalog(plan_Type.getPlan_type());
			planListBean_item.setPlanCode(plan_Type.getPlan_code());
			planListBean_item.setPlanduiYingItemId(plan_Type.getPlan_duiying_item_id());
			// Only status 1 beans receive the theory, remark, feel and operate texts.
			if("1".equals(plan_Type.getSts())){
				planListBean_item.setPlanTypeId(plan_Type.getPlan_id());
				planListBean_item.setPlanTypeName(plan_Type.getPlan_name());
				planListBean_item.setPlanType(plan_Type.getSts());
				planListBean_item.setYuanli(plan_Type.getPlan_theory());
				planListBean_item.setZhuyi(plan_Type.getPlan_remark());
				planListBean_item.setGanshou(plan_Type.getPlan_feel());
				planListBean_item.setBuzou(plan_Type.getPlan_operate());
				planListBean_aiyan.add(planListBean_item);
			}
			if("2".equals(plan_Type.getSts())){
				// Status 2 rows whose plan code is OKJ or RGPJ are left out of the wear-timing
				// list.
				if(!"OKJ".equals(plan_Type.getPlan_code()) && !"RGPJ".equals(plan_Type.getPlan_code())){
					planListBean_item.setPlanTypeId(plan_Type.getPlan_id());
					planListBean_item.setPlanTypeName(plan_Type.getPlan_name());
					planListBean_item.setPlanType(plan_Type.getSts());
					planListBean_jishi.add(planListBean_item);
				}
			}
			// Status 3 beans are the only ones given a plan time, taken from the row's execution
			// data.
			if("3".equals(plan_Type.getSts())){
				switch (1) {
				case 1:
					planListBean_item.setPlanTypeId(plan_Type.getPlan_id());
					planListBean_item.setPlanTypeName(plan_Type.getPlan_name());
					planListBean_item.setPlanType(plan_Type.getSts());
					planListBean_item.setPlanTime(plan_Type.getPlan_exe_data());
					planListBean_guoqi.add(planListBean_item);
					break;
				case 2:
					if(!plan_Type.getPlan_id().equals(Constant.OK_OVERDUE_ID) 
							&& !plan_Type.getPlan_id().equals(Constant.RGP_OVERDUE_ID)){
						planListBean_item.setPlanTypeId(plan_Type.getPlan_id());
						planListBean_item.setPlanTypeName(plan_Type.getPlan_name());
						planListBean_item.setPlanType(plan_Type.getSts());
						planListBean_item.setPlanTime(plan_Type.getPlan_exe_data());
						planListBean_guoqi.add(planListBean_item);
					}
					break;
				default:
					break;
				}
			}
		}
		
		// addData appends rather than replaces, so calling makeData a second time would list every
		// entry twice.
		plan_huyan_Adapter.addData(planListBean_aiyan);
		plan_jishi_Adapter.addData(planListBean_jishi);
		plan_guoqi_Adapter.addData(planListBean_guoqi);
	}
	
	/**列表项点击**/
	class AddOnItemClick implements AdapterView.OnItemClickListener{
		/**
		 * 1, 2 or 3 as passed in initView; any other value makes a tap do nothing.
		 */
		private int lvType;
		public AddOnItemClick(int planType){
			this.lvType=planType;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent();
			switch (lvType) {
			case 1://护眼
				// position indexes the adapter's live list, the same list the ListView draws, so
				// the bean sent is the row that was tapped.
				PlanListBean planListBean=plan_huyan_Adapter.getData().get(position);
				intent.setClass(Plan_Add.this,Plan_Detail.class);
				// Each target receives isAddPlan true plus the bean under listBean; only the
				// destination class differs between the three cases.
				intent.putExtra("isAddPlan", true);
				intent.putExtra("listBean", planListBean);
				startActivity(intent);
				break;
			case 2://佩戴计时
				PlanListBean planListBean2=plan_jishi_Adapter.getData().get(position);
				intent.setClass(Plan_Add.this,Plan_Overtime.class);
				intent.putExtra("isAddPlan", true);
				intent.putExtra("listBean", planListBean2);
				startActivity(intent);
				break;
			case 3://过期提醒
				PlanListBean planListBean3=plan_guoqi_Adapter.getData().get(position);
				intent.setClass(Plan_Add.this,Plan_Overdue.class);
				intent.putExtra("isAddPlan", true);
				intent.putExtra("listBean", planListBean3);
				startActivity(intent);
				break;
			default:
				break;
			}
			
			
		}
	}
	
	
	/**
	 * Serves the three prebuilt pages; the page view itself is the key object, so isViewFromObject
	 * is a plain identity check.
	 */
	class PlanPageAdapter extends PagerAdapter{

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(viewpage_views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(viewpage_views.get(position));
			return viewpage_views.get(position);
		}

		@Override
		public int getCount() {
			return viewpage_views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
	}
	
	/**
	 * Each list has its own instance and backing list, filled only through addData.
	 */
	private class PlanLAdapter extends BaseAdapter{
		private List<PlanListBean> planListBeans;
		private PlanLAdapter(){
			planListBeans=new ArrayList<PlanListBean>();
		}

		@Override
		public int getCount() {
			return planListBeans.size();
		}
		
		private void addData(List<PlanListBean> planListBeans){
			this.planListBeans.addAll(planListBeans);
			this.notifyDataSetChanged();
		}
		/**
		 * Returns the backing list itself, not a copy, which AddOnItemClick uses to find the
		 * tapped bean.
		 */
		private List<PlanListBean> getData(){
			return  planListBeans;
		}

		@Override
		public Object getItem(int position) {
			return planListBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; AddOnItemClick ignores the id argument.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh SingleView is built on every call rather than reusing convertView.
			SingleView singleView=new SingleView(Plan_Add.this);
			PlanListBean planListBean=planListBeans.get(position);
			// The label depends on the bean's plan type: status 2 names get 佩戴计时 appended, status
			// 3 names get 过期提醒, status 1 names are shown as is, and any other type leaves the name
			// unset.
			if("1".equals(planListBean.getPlanType())){
				singleView.setTextName(planListBean.getPlanTypeName());
			}
			if("2".equals(planListBean.getPlanType())){
				singleView.setTextName(planListBean.getPlanTypeName()+"佩戴计时");
			}
			if("3".equals(planListBean.getPlanType())){
				singleView.setTextName(planListBean.getPlanTypeName()+"过期提醒");
			}
			return singleView;
		}
		
	}
	

}
