/*
 * Shows the lens product assistant, which has two tabs (OK lens and RGP lens), a follow-up date,
 * and countdown rows for lenses, care solution, lens box and protein cleaning. When online,
 * onCreate requests the plan list. onSuccess case 2 turns the returned items into planProductBean
 * through getNetPlanChange, saves it with PlanDbUtils and renders it through setValues. When
 * offline, on failure, or on a non-"Y" reply, the first stored PlanProductBean is rendered
 * instead. setValues, selectOk and setTextValue_zha share the tab state held in the selected flags
 * of btnOK and btnRGP, and the create times and inst item ids filled by getNetPlanChange.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvitro.app.R;
import com.valvitro.app.bean.MineBaseBean;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.PlanProductBean;
import com.valvitro.app.bean.Plan_Type;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.CustCarePlanDomain;
import com.valvitro.app.request.VoA01020101In;
import com.valvitro.app.request.VoA06011601In;
import com.valvitro.app.request.VoA06011601Out;
import com.valvitro.app.request.VoA06011602In;
import com.valvitro.app.utils.CommonUtil;
import com.valvitro.app.utils.Constant;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.ImageLoadTool;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.view.CommonAlertDialog;
import com.valvitro.app.view.JumpDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * @Type Plan_Product.java
 * @Desc 产品助手
 */
public class Plan_Product extends BaseActivity {
	
	/**
	 * Plan currently on screen, either built by getNetPlanChange or taken as the first database
	 * row for the user; it stays null until one of these runs.
	 */
	private PlanProductBean planProductBean;

	/**
	 * Initial tab read from the OPEN_TIXING_TYPE extra (true means the OK tab); it is reused to
	 * reset the tab whenever no usable plan data exists.
	 */
	private boolean selectOk;
	
	private LinearLayout plan_product_peidai_ll;
	private LinearLayout llayoutPeidai;//配戴视频
	private LinearLayout llayoutFuzhen;//复诊时间
	
	/**
	 * Intent extra key for the initial tab; a missing extra defaults to the OK tab.
	 */
	public static String OPEN_TIXING_TYPE="OPEN_TIXING_TYPE";
    
    private TextView tvProductTip1;
    private TextView tvProductTip2;
    @ViewInject(R.id.btn_ok)private Button btnOK;
    @ViewInject(R.id.tv_name)private TextView tv_name;
    
    private TextView btnDirect;
    //默认为OK
    
    //隐形眼镜过期
//    先通知护理液
    private final static int HLY=0;
//    通知隐形眼镜护理盒
    private final static int YYS=1;
    
    /**
     * Request code for the plan-list call; it must match case 2 in onSuccess.
     */
    private final static int GET_MY_PLAN=2;
    
//    tip提示
    private final static int NONE=11;
    /**
     * Click state for a row whose item is set but whose count is at or below zero.
     */
    private final static int GUOQI=12;//显示已过期
    /**
     * Click state for a row with a live count; the click opens the plan detail page for the stored
     * inst item id.
     */
    private final static int JUMP=13;//跳转到计划详情
    
    
    //用户信息更新
    private MineBaseBean mineinfo;
    
    private TextView headerButton;
    
    @ViewInject(R.id.rlayout_tixing_yjh)private RelativeLayout rlayoutYJH;//隐形眼镜盒
    @ViewInject(R.id.rlayout_tixing_hly)private RelativeLayout rlayoutHLY;//护理液
    @ViewInject(R.id.rlayout_tixing_yxyj)private RelativeLayout rlayoutYXYJ;//通知隐形眼镜
    
    @ViewInject(R.id.tv_pro_huli)private TextView tv_pro_huli;
    @ViewInject(R.id.tv_pro_yinxing)private TextView tv_pro_yinxing;
    @ViewInject(R.id.tv_pro_danbai)private TextView tv_pro_danbai;
    @ViewInject(R.id.tv_pro_yanjing)private TextView tv_pro_yanjing;
    
    //隐形眼镜的时间是通知时间
    private String yysCreateTime;
    //护理液的创建时间
    private String hlyCreateTime;
    
    @ViewInject(R.id.plan_produce_time)private TextView plan_produce_time;
    @ViewInject(R.id.btn_rgp)private Button btnRGP;
    
    /**
     * 蛋白清洗
     */
    private String danbai_remindTime;
    /**
     * Inst item id of the protein-cleaning plan; it is sent when the user confirms cleaning.
     */
    private String danbai_instItemId;
    /**
     * Kept as a field so the "wait" button of the expiry dialog can dismiss it.
     */
    private JumpDialog jumpDialog;

    /**
     * Inst item ids kept from the care-solution and lens-box items so ProDuctOnClick can look up
     * their PlanListBean at click time.
     */
    private String hly__instItemId;
    private String yys__instItemId;
  
  
  	@ViewInject(R.id.imgView_header)private ImageView imgView_header;//头像
  	
    @Override
    public void onLoding() {
    }
    
    /**
     * Asks for the user's plan list with flag type "0"; the reply arrives in onSuccess under
     * GET_MY_PLAN.
     */
    private void getMyPlanList(){
//		getplanlist
		VoA06011601In voA06011601In=new VoA06011601In();
		voA06011601In.setFlagType("0");
		voA06011601In.setUserId(getMyLication().getUserInfo().getId());
		sendNetRequest("A06011601", JsonUtils.toJson(voA06011601In, VoA06011601In.class), GET_MY_PLAN);
	}
    
    /**
     * Network failure falls back to the locally stored plan, the same way as the offline path in
     * onCreate and a non-"Y" reply in onSuccess.
     */
    @Override
    public void onFail() {
    	closeLoading();
    	List<PlanProductBean> productBean = PlanDbUtils.queryProduct(Plan_Product.this,getMyLication().getUserInfo().getId());
    	if (productBean.size()!=0) {
    		planProductBean=productBean.get(0);
    		//如果有值 设置值
    		setValues();
		}else{
			// With no stored plan, only the tab is reset and no countdowns are drawn.
			selectOk(selectOk);
		}
    }
    
    private String setFuZhenData(){
    	// biJiaoFuZhenTime picks which of the five follow-up dates applies; 0 through 4 map to
    	// second, week, month, half year and one year. Any other value leaves the result null.
    	int bijiaoFuZhenTime = CommonUtil.biJiaoFuZhenTime(planProductBean);
    	String result_time=null;
    	switch (bijiaoFuZhenTime) {
			case 0:
				result_time=planProductBean.getProduct_fuzhen_second_time();
				break;
			case 1:
				result_time=planProductBean.getProduct_fuzhen_week_time();
				break;
			case 2:
				result_time=planProductBean.getProduct_fuzhen_month_time();
				break;
			case 3:
				result_time=planProductBean.getProduct_fuzhen_halfyear_time();
				break;
			case 4:
				result_time=planProductBean.getProduct_fuzhen_oneyear_time();
				break;
		}
    	return 	result_time;
    }
    private void chongZhiValue(boolean ischongzhi){
    	// Passing true clears the follow-up date text, and llayout_fuzhen clicks are ignored while
    	// it is empty. Passing false shows the reminder dialog and fills in the date.
    	if (ischongzhi) {
    		plan_produce_time.setText("");
		}else {
			new CommonAlertDialog.Builder(this).setTitle("复诊提醒")
			 .setMessage(R.string.fuzhen_tip1)
			 .setMessage(String.format(getResources().getString(R.string.plan_fuzhen_data), DateUtil.fromY_M_D(setFuZhenData()))+" \n"+" \n"+getResources().getString(R.string.fuzhen_tip2))
			 .setNeturalButton("知道了",null)
			 .create().show();
			// Filling this text is what lets the follow-up row open Plan_FuZhen.
			plan_produce_time.setText("您的复诊日期是"+DateUtil.fromYMD(setFuZhenData()));
		}
    }
    /**
     * Renders only when a plan exists and has a week follow-up time; otherwise the screen is left
     * as selectOk set it. The product type must match the selected tab: "1" with OK, or "2" with
     * RGP. On a mismatch the tab is kept and every countdown is shown as empty via
     * setTextValue_zha("0").
     */
    private void setValues(){
//    	需要考虑是否过期
    	if (planProductBean!=null&&!TextUtils.isEmpty(planProductBean.getProduct_fuzhen_week_time())) {
    		// selectOk(true) clears the date again, so chongZhiValue(false) must come after it for
    		// the date to stay visible.
    		if ("1".equals(planProductBean.getProduct_type())&&btnOK.isSelected()){
    			selectOk(true);
    			String ok_tip2 = getResources().getString(R.string.ok_tip2);
    			tvProductTip2.setText(ok_tip2);
    			setTextValue_zha(planProductBean.getProduct_start_time());
    			if (planProductBean!=null&&!TextUtils.isEmpty(planProductBean.getProduct_fuzhen_week_time())) {
    				chongZhiValue(false);
					// Overwrites the ok_tip2 text set just above with a count based on the plan's
					// create time.
					tvProductTip2.setText(CommonUtil.plan_productadorn_time_count(planProductBean.getProduct_create_time()));
				}
    			
			}else if ("2".equals(planProductBean.getProduct_type())&&!btnOK.isSelected()){
				selectOk(false);
//				复诊显示
				if (planProductBean!=null&&!TextUtils.isEmpty(planProductBean.getProduct_fuzhen_week_time())) {
					chongZhiValue(false);
					tvProductTip2.setText(CommonUtil.plan_product_RGP_adorn_time(planProductBean.getProduct_create_time()));
					setTextValue_zha(planProductBean.getProduct_start_time());
				}
			}else {
				selectOk(btnOK.isSelected());
				// "0" is the sentinel that setTextValue_zha treats as no start time.
				setTextValue_zha("0");
			}
    	}
	}
    /**
     * @param time 开镜试配的时间
     */
    private void setTextValue_zha(String time){
    	//开镜试配
			if ("0".equals(time)) {
				// A time of "0" turns all three product rows into empty placeholders and makes the
				// box and solution rows toast that no plan exists. The protein row is not touched
				// in this branch.
				tv_pro_yinxing.setText(new StringBuilder(String.format(getResources().getString(R.string.tixing_yanjing_tip2), "")).append("为空").toString());
				tv_pro_huli.setText(new StringBuilder(String.format(getResources().getString(R.string.tixing_huli_tip2), "")).append("为空").toString());
				tv_pro_yanjing.setText(new StringBuilder(String.format(getResources().getString(R.string.tixing_box_tip2), "")).append("为空").toString());
				
				rlayoutYJH.setOnClickListener(new ProDuctOnClick(YYS, NONE));
				rlayoutHLY.setOnClickListener(new ProDuctOnClick(HLY, NONE));
				
			}else {
				//隐形眼镜盒和护理液都没有设置
				if (TextUtils.isEmpty(hlyCreateTime)&&TextUtils.isEmpty(yysCreateTime)) {
					// The lens countdown always uses the start time with 540; appending "天" to the
					// format string makes the count print with the day unit.
					tv_pro_yinxing.setText(String.format(new StringBuilder(
							getResources().getString(R.string.tixing_yanjing_tip2)).append("天").toString(), 
							CommonUtil.plan_productadorn_time(540, time)));
					tv_pro_huli.setText(new StringBuilder(String.format(getResources().getString(R.string.tixing_huli_tip2), "")).append("为空").toString());
					tv_pro_yanjing.setText(new StringBuilder(String.format(getResources().getString(R.string.tixing_box_tip2), "")).append("为空").toString());
					
					rlayoutYJH.setOnClickListener(new ProDuctOnClick(YYS, NONE));
					rlayoutHLY.setOnClickListener(new ProDuctOnClick(HLY, NONE));
					
					//护理液没有设置
				}else if (TextUtils.isEmpty(hlyCreateTime)) {
					tv_pro_yinxing.setText(String.format(new StringBuilder(
							getResources().getString(R.string.tixing_yanjing_tip2)).append("天").toString(), 
							CommonUtil.plan_productadorn_time(540, time)));
					tv_pro_huli.setText(new StringBuilder(String.format(getResources().getString(R.string.tixing_huli_tip2), "")).append("为空").toString());
					
					rlayoutHLY.setOnClickListener(new ProDuctOnClick(HLY, NONE));
					
					//隐形眼镜盒有效期
					String yysCount = CommonUtil.plan_productadorn_time(90, yysCreateTime);
					// The count must be an integer string or Integer.valueOf throws. For example,
					// "0" or "-3" gives GUOQI and a click toasts expiry, while "12" gives JUMP and
					// a click opens the detail page.
					if (Integer.valueOf(yysCount).intValue()<=0) {
						rlayoutYJH.setOnClickListener(new ProDuctOnClick(YYS, GUOQI));
					}else {
						rlayoutYJH.setOnClickListener(new ProDuctOnClick(YYS, JUMP));
					}
					tv_pro_yanjing.setText(String.format((new StringBuilder(
							getResources().getString(R.string.tixing_box_tip2)) ).append("天").toString(), yysCount));
					//隐形眼镜盒没有设置
				}else if (TextUtils.isEmpty(yysCreateTime)) {
					//隐形眼镜
					tv_pro_yinxing.setText(String.format(new StringBuilder(
							getResources().getString(R.string.tixing_yanjing_tip2)).append("天").toString(), 
							CommonUtil.plan_productadorn_time(540, time)));
					// This branch mirrors the previous one with the roles swapped: the box is
					// unset and the solution gets the counted, clickable row.
					tv_pro_yanjing.setText(new StringBuilder(String.format(getResources().getString(R.string.tixing_box_tip2), "")).append("为空").toString());
					rlayoutYJH.setOnClickListener(new ProDuctOnClick(YYS, NONE));
					
					//护理液
					String hlyCount = CommonUtil.plan_productadorn_time(90, hlyCreateTime);
					if (Integer.valueOf(hlyCount).intValue()<=0) {
						rlayoutHLY.setOnClickListener(new ProDuctOnClick(HLY, GUOQI));
					}else{
						rlayoutHLY.setOnClickListener(new ProDuctOnClick(HLY, JUMP));
					}
					tv_pro_huli.setText(String.format((new StringBuilder(
							getResources().getString(R.string.tixing_huli_tip2))).append("天").toString(), hlyCount));
				//都设置了
				}else{
					//隐形眼镜
					tv_pro_yinxing.setText(String.format(new StringBuilder(
							getResources().getString(R.string.tixing_yanjing_tip2)).append("天").toString(), 
							CommonUtil.plan_productadorn_time(540, time)));
					
					//护理液
					String hlyCount = CommonUtil.plan_productadorn_time(90, hlyCreateTime);
					// Both items are set, so each one gets its own expiry check with 90 against
					// its own create time.
					if (Integer.valueOf(hlyCount).intValue()<=0) {
						rlayoutHLY.setOnClickListener(new ProDuctOnClick(HLY, GUOQI));
					}else{
						rlayoutHLY.setOnClickListener(new ProDuctOnClick(HLY, JUMP));
					}
					tv_pro_huli.setText(String.format((new StringBuilder(
							getResources().getString(R.string.tixing_huli_tip2))).append("天").toString(), hlyCount));
					
					//隐形眼镜盒子
					String yysCount = CommonUtil.plan_productadorn_time(90, yysCreateTime);
					if (Integer.valueOf(yysCount).intValue()<=0) {
						rlayoutYJH.setOnClickListener(new ProDuctOnClick(YYS, GUOQI));
					}else{
						rlayoutYJH.setOnClickListener(new ProDuctOnClick(YYS,JUMP));
					}
					tv_pro_yanjing.setText(String.format((new StringBuilder(
							getResources().getString(R.string.tixing_box_tip2))).append("天").toString(), yysCount));
				}
				
				//蛋白
				if (TextUtils.isEmpty(danbai_remindTime)) {
					// Without a protein reminder time the row shows "0".
					tv_pro_danbai.setText(String.format(getResources().getString(R.string.tixing_box_danbai), "0"));
				} else{
					
					// Counts with 30 from the protein reminder time; at or below zero the row text
					// is left as it was and a dialog is shown instead.
					int danbaiData = Integer.valueOf(CommonUtil.plan_productadorn_time(30, danbai_remindTime));
					
					if (danbaiData<=0) {
						// A new dialog is built every time this branch runs, so switching back to
						// the matching tab shows it again.
						View dialogView = View.inflate(this, R.layout.jump_logout_dialog, null);
						Button jump_hint_yes = (Button) dialogView.findViewById(R.id.jump_hint_yes);
						Button jump_hint_no = (Button) dialogView.findViewById(R.id.jump_hint_no);
						((TextView)dialogView.findViewById(R.id.jump_hint_title)).setText("蛋白已过期，需要清洗蛋白");
						jump_hint_yes.setText("马上清洗");
						jump_hint_no.setText("再等等");
						jump_hint_yes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Records the cleaning for today's date against the protein inst
								// item id; onSuccess case 2194 then toasts and closes the screen.
								VoA06011602In voA06011602In=new VoA06011602In();
			        			voA06011602In.setTime(DateUtil.fromDangQian_YMD(System.currentTimeMillis()));
		        					voA06011602In.setUserId(getMyLication().getUserInfo().getId());
		        					voA06011602In.setPlanInstItemId(danbai_instItemId);
			        				add_exePlan(voA06011602In);
							}
						});
						jump_hint_no.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								jumpDialog.dismiss();
							}
						});
						jumpDialog=new JumpDialog(this, dialogView);
						jumpDialog.show();
					} else {
						tv_pro_danbai.setText(String.format(getResources().getString(R.string.tixing_box_danbai),CommonUtil.plan_productadorn_time(30, danbai_remindTime)));
					}
				}
			}
    }
    /**
     * Builds the header and views, then applies the initial tab before any data arrives, so the
     * buttons have a selected state when setValues compares against it. A user who is not logged
     * in gets only the tab state and no plan data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_product_layout); 
        ViewUtils.inject(this);
        //头部
        updateHeadTitle("产品助手", true);
        //右边按钮
        headerButton = (TextView) findViewById(R.id.headerButton);
        headerButton.setText("首页");
        headerButton.setVisibility(View.VISIBLE);
        headerButton.setOnClickListener(this);
        
        
        plan_product_peidai_ll=(LinearLayout)findViewById(R.id.plan_product_peidai_ll);
        
        btnDirect = (TextView) findViewById(R.id.btn_direct);
        tvProductTip1 = (TextView) findViewById(R.id.product_tip1);
        tvProductTip2 = (TextView) findViewById(R.id.product_tip2);
        
        // This extra decides the starting tab; true selects OK.
        selectOk=getIntent().getBooleanExtra(OPEN_TIXING_TYPE, true);
        //根据传入的类型初始化状态
        selectOk(selectOk);
        
        if (getMyLication().isLogin()) {
        	if (isNetworkConnected()) {
        		loading_up();
        		getMyPlanList();
        		// The profile is fetched only when no real name is cached; otherwise the cached
        		// avatar and name are shown directly.
        		if (TextUtils.isEmpty(getMyLication().getUserInfo().getRealName())) {
    				getMyinfo(getMyLication().getUserInfo().getId());
    			}else{
    				try {
    					ImageLoadTool.disPlay(getMyLication().getUserInfo().getHeaderUrl(), imgView_header, R.drawable.icon_user_default);
                    	if (!TextUtils.isEmpty(getMyLication().getUserInfo().getRealName())) {
                    		tv_name.setText(new StringBuilder(getMyLication().getUserInfo().getRealName()).append("的售后计划").toString());
    					}else{
    						tv_name.setText("售后计划");
    					}
    				} catch (Exception e) {}
    			}
			} else {
				// Offline: use the first stored plan for this user, or just reset the tab.
				List<PlanProductBean> productBean = PlanDbUtils.queryProduct(Plan_Product.this,getMyLication().getUserInfo().getId());
				if (productBean.size()!=0) {
		    		planProductBean=productBean.get(0);
		    		//如果有值 设置值
		    		setValues();
				}else{
					selectOk(selectOk);
				}
			}
		}
        
        plan_product_peidai_ll.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        btnRGP.setOnClickListener(this);
        btnDirect.setOnClickListener(this);
        
        findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// login_result decides whether the home page is opened before this screen closes;
				// the back key and the header button follow the same rule.
				if (login_result) {
		    		startActivity(Homepage.class);
				}
				finish();
			}
		});
        llayoutPeidai = (LinearLayout) findViewById(R.id.llayout_peidai);
        llayoutFuzhen = (LinearLayout) findViewById(R.id.llayout_fuzhen);
        llayoutPeidai.setOnClickListener(this);
        llayoutFuzhen.setOnClickListener(this);
    }
    private boolean login_result;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed here and returns false after finishing; every other key goes to the
    	// default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (login_result) {
        		startActivity(Homepage.class);
			}
			finish();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
    	
    }
    
   
	/**
	 * Tab buttons act only when they are not already selected, so repeated taps do not redraw or
	 * re-show the follow-up dialog. Each tab switch goes through selectOk and then setValues.
	 */
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerButton:
			if (login_result) {
	    		startActivity(Homepage.class);
			}
			finish();
			break;
		case R.id.btn_ok:
			if (!btnOK.isSelected()) {
				selectOk(true);
				setValues();
			}
			break;
		case R.id.btn_rgp:
			if (!btnRGP.isSelected()) {
				selectOk(false);
				//设置
				setValues();
			}
			break;
		case R.id.btn_direct:
			// 跳转到镜使用教程界面
			String url = "http://www.lenscare.example/OK/";
			// The guide URL follows the RGP selection and the title follows the OK selection;
			// since selectOk always sets them opposite, the two agree.
			boolean rgpSelected = btnRGP.isSelected();
			try {
				if (rgpSelected) {
					url = "http://www.lenscare.example/RGP/";
				}
				Intent i = new Intent(this, JumpWebView.class);
				if (btnOK.isSelected()) {
					i.putExtra("title", "塑形镜使用指南");
				} else {
					i.putExtra("title", "RGP镜使用指南");
				}
				
				i.putExtra("loadUrl", url);
				startActivity(i);
			} catch (Exception e) {
			}
			break;
		case R.id.plan_product_peidai_ll:
			boolean rgpTab = btnRGP.isSelected();
			// Only the RGP tab opens the wearing step page; on the OK tab this row does nothing.
			if (rgpTab) {
				String stepUrl = "http://www.lenscare.example/RGP/step4.html";
				try {
					Intent i = new Intent(this, JumpWebView.class);
					i.putExtra("title", "RGP镜使用指南");
					i.putExtra("loadUrl", stepUrl);
					startActivity(i);
				} catch (Exception e) {
				}
			}
            break;
        case R.id.llayout_fuzhen:
        	// The follow-up page opens only while a date is displayed; the plan is attached when
        	// it is non-null.
        	if (!TextUtils.isEmpty(plan_produce_time.getText().toString())) {
            Intent intentfuzhen=new Intent(this, Plan_FuZhen.class);
            if (planProductBean!=null) {
            	intentfuzhen.putExtra("planProductBean", planProductBean);
			}
            startActivity(intentfuzhen);
        	}
            break;
		default:
			break;
		}
		
    }
	//根据status去选择那个ok还是rgp
    private void selectOk(boolean isC) {
    	// Every tab switch clears the follow-up date first. setValues fills it in again only when
    	// the data matches the tab.
    	chongZhiValue(true);
    	// The two buttons are always set opposite, which is what setValues and onClick read as the
    	// tab.
    	if (isC) {
			btnOK.setSelected(true);
    		btnRGP.setSelected(false);
			tvProductTip1.setText(R.string.ok_tip1);
			tvProductTip2.setText(R.string.ok_tip2);
			tvProductTip2.setText(getResources().getString(R.string.ok_tip2));
			// These literal titles replace the resource text set a few lines above, so the literal
			// is what shows.
			tvProductTip1.setText("塑形镜佩戴建议");
		} else {
			btnOK.setSelected(false);
			btnRGP.setSelected(true);
			tvProductTip1.setText(R.string.rgp_tip1);
			tvProductTip2.setText(R.string.rgp_tip2);
			tvProductTip1.setText("RGP镜佩戴建议");
		}
	}


//用户信息更新
	/**
	 * 获取个人信息
	 * @param userid
	 */
	private void getMyinfo(String userid){
//    	modifypersonalinfo  o修改   e查询
		VoA01020101In voA01020101In=new VoA01020101In("E", userid);
		// "E" queries the profile; the reply is handled in onSuccess case 1.
		String request=JSON.toJSONString(voA01020101In);
		sendNetRequest("A01020101", request, 1);
	}
	/**
	 * Calls super first, then dispatches on the request code: 1 for the profile, GET_MY_PLAN for
	 * plans, and 2194 after a protein-cleaning record.
	 */
	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode) {
		case 1:
//			解析 将数据取出来放到userinfo里面
			BaseJsEntity<MineBaseBean> responseinfo=BaseJsonParser.getBaseParser().parserDomain(resposeJson, MineBaseBean.class);
			
			// When the profile holds data, it updates the avatar and name on screen and writes the
			// name and image URL back into the cached user info, then stores the user info again.
			if (responseinfo.getState()) {
				mineinfo=responseinfo.getSingleDomain();
				if (mineinfo!=null) {
					getMyLication().getUserInfo().setHeaderUrl(mineinfo.getImgUrl());
					ImageLoadTool.disPlay(mineinfo.getImgUrl(), imgView_header, R.drawable.icon_user_default);
					if (!TextUtils.isEmpty(mineinfo.getRealName())) {
						tv_name.setText(new StringBuilder(mineinfo.getRealName()).append("的售后计划").toString());
					}else{
						tv_name.setText("售后计划");
					}
					getMyLication().getUserInfo().setRealName(mineinfo.getRealName());
					getMyLication().setUserInfo(getMyLication().getUserInfo(),getMyLication().isLogin());
				}
			}
			break;
		case 2:
			BaseJsEntity<VoA06011601Out> voA06011601Out_res=BaseJsonParser.getBaseParser().parserDomain(resposeJson, VoA06011601Out.class);
			if ("Y".equals(voA06011601Out_res.getReturnCode())) {
				List<CustCarePlanDomain> custCarePlanDomains=voA06011601Out_res.getSingleDomain().getList();
				// An empty plan list stores null for the product and resets the tab, so no stale
				// plan is shown later when offline.
				if (custCarePlanDomains==null||custCarePlanDomains.size()==0) {
					selectOk(selectOk);
					PlanDbUtils.addProduct(Plan_Product.this,null);
				}else {
					getNetPlanChange(custCarePlanDomains);
					// A plan counts as valid only if a week follow-up time came back; that is the
					// same test setValues applies.
					if (!TextUtils.isEmpty(planProductBean.getProduct_fuzhen_week_time())) {
						// The user id is set before saving so PlanDbUtils.queryProduct can find
						// the row for this user later.
						planProductBean.setUser_id(getMyLication().getUserInfo().getId());
						PlanDbUtils.addProduct(Plan_Product.this,planProductBean);
						// 显示
						setValues();
					}else{
						selectOk(selectOk);
						PlanDbUtils.addProduct(Plan_Product.this,null);
					}
					
				}
			}else {
				//请求未成功，就显示数据库的
				List<PlanProductBean> productBean = PlanDbUtils.queryProduct(Plan_Product.this,getMyLication().getUserInfo().getId());
				// A non-"Y" return code is treated like a network failure and the stored plan is
				// shown.
				if (productBean.size()!=0) {
		    		planProductBean=productBean.get(0);
		    		//如果有值 设置值
		    		setValues();
				}else{
					selectOk(selectOk);
				}
			}
			break;
		case 2194://蛋白清洗
			showToast("清洗成功");
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * @param custCarePlanDomains 我的计划转成本地
	 * 
	 */
	private void getNetPlanChange(List<CustCarePlanDomain> custCarePlanDomains){
		// A fresh bean is built on each call. The create-time and inst-item-id fields are not
		// reset, though, and are assigned only while empty, so the first matching box or solution
		// item is kept.
		planProductBean=new PlanProductBean();
//		CC31050BB3F3417C9558281846A76C96、二次复诊
//		0CFFC2EF0EAD41F0A97E4F98B4C7077B、1周复诊
//		AF9D632D927641998DC8118080BB7ACC、1月复诊
//		8D79EBC32D2E4369AD6440C452F7F3D4、半年复诊
//		B6467204BDBA462487326502E83077FF、一年复诊
		for (CustCarePlanDomain carePlanDomain : custCarePlanDomains) {
			// Each item's plan type is read from the local plan table by its plan id; its sts
			// value decides how the item is used: "3" for product expiry, "0" for follow-up, "4"
			// for protein cleaning.
			Plan_Type plan_TypeNet = PlanDbUtils.queryPlan_typeId(Plan_Product.this,carePlanDomain.getCustCatePlanId());
			if ("3".equals(plan_TypeNet.getSts())) {
				// The start date is derived from the item's remind time and the plan type's exe
				// data through DateUtil.jianDayAfter, and the result is shared by every sts "3"
				// branch below.
				String qidongData = DateUtil.jianDayAfter(carePlanDomain.getRemindTime(),Integer.valueOf(plan_TypeNet.getPlan_exe_data()));
				if ("YJH".equals(plan_TypeNet.getPlan_code())) {//YJH表示隐形眼镜盒
					if (TextUtils.isEmpty(yysCreateTime)) {
						yysCreateTime=qidongData;
						yys__instItemId = carePlanDomain.getPlanInstItemId();
					}
				}else if ("HLY".equals(plan_TypeNet.getPlan_code())) {//HLY表示护理液
					if (TextUtils.isEmpty(hlyCreateTime)) {
						hlyCreateTime=qidongData;
						hly__instItemId = carePlanDomain.getPlanInstItemId();
					}
				} else if ((Constant.OK_OVERDUE_ID).equals(plan_TypeNet.getPlan_id())) {
					// When several OK or RGP overdue items arrive, the last one sets the type,
					// name and start time.
					planProductBean.setProduct_type("1");//1表示塑形镜，2表示rgp
					planProductBean.setProduct_name(plan_TypeNet.getPlan_name());
					 
					planProductBean.setProduct_start_time(qidongData);
				} else if ((Constant.RGP_OVERDUE_ID).equals(plan_TypeNet.getPlan_id())) {
					planProductBean.setProduct_type("2");//1表示塑形镜，2表示rgp
					planProductBean.setProduct_name(plan_TypeNet.getPlan_name());
					planProductBean.setProduct_start_time(qidongData);
				}
			}else if ("0".equals(plan_TypeNet.getSts())) {//复诊
				// Every follow-up item overwrites the create time, so the last one in the list
				// wins.
				planProductBean.setProduct_create_time(DateUtil.fromY_M_D(carePlanDomain.getCreateTime()));
				String plan_item_id=carePlanDomain.getItemId();
				// The item id picks which of the five follow-up slots receives the remind time;
				// unknown ids are ignored.
				if ((Plan_FuZhen.SECOND).equals(plan_item_id)) {
					planProductBean.setProduct_fuzhen_second_time(carePlanDomain.getRemindTime());
				}else if ((Plan_FuZhen.WEEK).equals(plan_item_id)) {
					planProductBean.setProduct_fuzhen_week_time(carePlanDomain.getRemindTime());
				}else if ((Plan_FuZhen.MONTH).equals(plan_item_id)) {
					planProductBean.setProduct_fuzhen_month_time(carePlanDomain.getRemindTime());
				}else if ((Plan_FuZhen.HALFYEAR).equals(plan_item_id)) {
					planProductBean.setProduct_fuzhen_halfyear_time(carePlanDomain.getRemindTime());
				}else if ((Plan_FuZhen.ONEYEAR).equals(plan_item_id)) {
					planProductBean.setProduct_fuzhen_oneyear_time(carePlanDomain.getRemindTime());
				}
			}else if ("4".equals(plan_TypeNet.getSts())) {
//				蛋白清洗
				danbai_remindTime=DateUtil.fromY_M_D(carePlanDomain.getRemindTime());
				// The protein time and id also come from the last matching item.
				danbai_instItemId = carePlanDomain.getPlanInstItemId();
				
			}
		}
	}
	/**
	 * Click handler for one product row: type says which item (HLY for care solution, YYS for lens
	 * box) and isJump holds NONE, GUOQI or JUMP. The state is fixed when setTextValue_zha installs
	 * the handler, but the inst item id is read when the click happens.
	 */
	private class ProDuctOnClick implements View.OnClickListener{
		private int type;
		private int isJump;
		public ProDuctOnClick(int type,int isJump) {
			this.type=type;
			this.isJump=isJump;
		}
		@Override
		public void onClick(View v) {
			switch (type) {
			case HLY:
				switch (isJump) {
				case NONE:
					showToast("无对应的过期提醒计划");
					break;
				case GUOQI:
					showToast("产品已过期");
					break;
				case JUMP:
					//跳转到计划详情页面
					PlanListBean listBean = PlanDbUtils.queryPlanListBean_uuid(Plan_Product.this, hly__instItemId,getMyLication().getUserInfo().getId());
					Intent intent_plan=new Intent();
					intent_plan.setClass(Plan_Product.this, Plan_Overdue.class);
					intent_plan.putExtra("isAddPlan", false);
					intent_plan.putExtra("listBean", listBean);
					startActivity(intent_plan);
					break;
				}
				break;
			case YYS:
				switch (isJump) {
				case NONE:
					showToast("无对应的过期提醒计划");
					break;
				case GUOQI:
					showToast("产品已过期");
					break;
				case JUMP:
					//跳转到计划详情页面
					PlanListBean listBean = PlanDbUtils.queryPlanListBean_uuid(Plan_Product.this, yys__instItemId,getMyLication().getUserInfo().getId());
					Intent intent_plan=new Intent();
					intent_plan.setClass(Plan_Product.this, Plan_Overdue.class);
					intent_plan.putExtra("isAddPlan", false);
					intent_plan.putExtra("listBean", listBean);
					startActivity(intent_plan);
					break;
				}
				break;
			default:
				break;
			}
			
		}
	}
}
