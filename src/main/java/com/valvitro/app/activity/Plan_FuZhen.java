/*
 * Shows the follow-up visit reminder screen: five stages, each labelled with its remind date, with
 * the current stage highlighted. The data come from a PlanProductBean passed in the intent. When
 * there is none and the user is logged in, they come from request A06011601 when online, or from
 * the first locally stored product when offline. getNetPlanChange folds the network reply into a
 * new productBean, which is stored through PlanDbUtils and shown only if its week date is set.
 * setValues fills the labels and passes the stage index from CommonUtil.biJiaoFuZhenTime to
 * showHideMethod, which recolours the nodes and labels; productBean is the state all of these
 * share.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.PlanProductBean;
import com.valvitro.app.bean.Plan_Type;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.CustCarePlanDomain;
import com.valvitro.app.request.VoA06011601In;
import com.valvitro.app.request.VoA06011601Out;
import com.valvitro.app.utils.CommonUtil;
import com.valvitro.app.utils.Constant;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能：普通复检
 */
public class Plan_FuZhen extends BaseActivity {
    /**
     * Plan_Notice_Switch sends notices carrying this plan id, or any of the stage item ids below,
     * to this screen.
     */
    public static final String PLAN_FUZHEN_ID = "57362BB563174C64AD5F1EAC6F89758B";//普通复检
    //复检计划
    public static final String SECOND = "CC31050BB3F3417C9558281846A76C96";//第二天
    /**
     * Along with SECOND, these stage ids are matched against CustCarePlanDomain.getItemId() in
     * getNetPlanChange to pick which date field of productBean receives the remind time.
     */
    public static final String  WEEK = "0CFFC2EF0EAD41F0A97E4F98B4C7077B";//第一周
    public static final String  MONTH = "AF9D632D927641998DC8118080BB7ACC";//一个月
    public static final String  HALFYEAR = "8D79EBC32D2E4369AD6440C452F7F3D4";//三个月
    public static final String  ONEYEAR = "B6467204BDBA462487326502E83077FF";//半年
    /**
     * The highlighted node gets iv_params_h, plain wrap-content with no margin; the other four
     * nodes get iv_params_w, which adds a left margin of dimens_5 in onCreate.
     */
    private LinearLayout.LayoutParams iv_params_h;
    private LinearLayout.LayoutParams iv_params_w;
    /**
     * Made visible in setValues once there is a bean to show.
     */
    @ViewInject(R.id.plan_fuzhen_rl)
    private RelativeLayout plan_fuzhen_rl;
    @ViewInject(R.id.plan_fuzhen_second)
    private TextView plan_fuzhen_second;

    @ViewInject(R.id.plan_fuzhen_week)
    private TextView plan_fuzhen_week;
    @ViewInject(R.id.plan_fuzhen_month)
    private TextView plan_fuzhen_month;
    /**
     * This label shows the "三个月" stage and is filled from the halfyear time; plan_fuzhen_year
     * shows "半年" from the oneyear time.
     */
    @ViewInject(R.id.plan_fuzhen_salfyear)
    private TextView plan_fuzhen_salfyear;
    @ViewInject(R.id.plan_fuzhen_year)
    private TextView plan_fuzhen_year;

    /**
     * Nodes iv0 to iv4 line up with stage indexes 0 to 4 in showHideMethod.
     */
    @ViewInject(R.id.plan_fuzhen_iv0)
    private ImageView plan_fuzhen_iv0;
    @ViewInject(R.id.plan_fuzhen_iv1)
    private ImageView plan_fuzhen_iv1;
    @ViewInject(R.id.plan_fuzhen_iv2)
    private ImageView plan_fuzhen_iv2;
    @ViewInject(R.id.plan_fuzhen_iv3)
    private ImageView plan_fuzhen_iv3;
    @ViewInject(R.id.plan_fuzhen_iv4)
    private ImageView plan_fuzhen_iv4;

    /**
     * Resolved once in onCreate, before any call to showHideMethod.
     */
    private int green_color ;
    private int gray_color ;
    /**
     * Set from the intent, from the local database, or rebuilt by getNetPlanChange; setValues
     * reads it.
     */
    private PlanProductBean productBean;
    /**
     * Passed to sendNetRequest and matched again in onSuccess to find the reply.
     */
    private static final int GET_MY_PLAN=1;//获取我的计划

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_fuzhen_layout);
        ViewUtils.inject(this);
        updateHeadTitle("复诊提醒",true);
        // This extra may be absent; Plan_Notice_Switch starts this screen without extras, and then
        // initData loads the data instead.
        productBean = (PlanProductBean) getIntent().getSerializableExtra("planProductBean");
        green_color=getResources().getColor(R.color.color00cd0d);
        gray_color=getResources().getColor(R.color.color999999);
        // The layout params and colours must exist before setValues runs, because showHideMethod
        // applies them straight away.
        iv_params_h=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_params_w=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_params_w.setMargins((int)getResources().getDimension(R.dimen.dimens_5), 0, 0, 0);
        if (productBean!=null){
            setValues();
        }else {
            initData();
        }
    }
    //按当前复诊阶段高亮对应的节点和文字
    private void showHideMethod(int position){
        // For index p, node p gets the green circle and no margin and label p turns green, while
        // the other nodes and labels go gray. For example, 2 highlights iv2 and the month label.
        // An index outside 0 to 4 matches no case and leaves the views unchanged.
        switch (position){
            case 0://第二天
                plan_fuzhen_iv0.setImageResource(R.drawable.circle_green);
                plan_fuzhen_iv1.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv2.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv3.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv4.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv0.setLayoutParams(iv_params_h);
                plan_fuzhen_iv1.setLayoutParams(iv_params_w);
                plan_fuzhen_iv2.setLayoutParams(iv_params_w);
                plan_fuzhen_iv3.setLayoutParams(iv_params_w);
                plan_fuzhen_iv4.setLayoutParams(iv_params_w);
                plan_fuzhen_second.setTextColor(green_color);
                plan_fuzhen_week.setTextColor(gray_color);
                plan_fuzhen_month.setTextColor(gray_color);
                plan_fuzhen_salfyear.setTextColor(gray_color);
                plan_fuzhen_year.setTextColor(gray_color);
                break;
            case 1://第一周
                plan_fuzhen_iv0.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv1.setImageResource(R.drawable.circle_green);
                plan_fuzhen_iv2.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv3.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv4.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv0.setLayoutParams(iv_params_w);
                plan_fuzhen_iv1.setLayoutParams(iv_params_h);
                plan_fuzhen_iv2.setLayoutParams(iv_params_w);
                plan_fuzhen_iv3.setLayoutParams(iv_params_w);
                plan_fuzhen_iv4.setLayoutParams(iv_params_w);
                plan_fuzhen_second.setTextColor(gray_color);
                plan_fuzhen_week.setTextColor(green_color);
                plan_fuzhen_month.setTextColor(gray_color);
                plan_fuzhen_salfyear.setTextColor(gray_color);
                plan_fuzhen_year.setTextColor(gray_color);
                break;
            case 2://一个月
                plan_fuzhen_iv0.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv1.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv2.setImageResource(R.drawable.circle_green);
                plan_fuzhen_iv3.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv4.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv0.setLayoutParams(iv_params_w);
                plan_fuzhen_iv1.setLayoutParams(iv_params_w);
                plan_fuzhen_iv2.setLayoutParams(iv_params_h);
                plan_fuzhen_iv3.setLayoutParams(iv_params_w);
                plan_fuzhen_iv4.setLayoutParams(iv_params_w);
                plan_fuzhen_second.setTextColor(gray_color);
                plan_fuzhen_second.setTextColor(gray_color);
                plan_fuzhen_week.setTextColor(gray_color);
                plan_fuzhen_month.setTextColor(green_color);
                plan_fuzhen_salfyear.setTextColor(gray_color);
                plan_fuzhen_year.setTextColor(gray_color);
                break;
            case 3://三个月
                plan_fuzhen_iv0.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv1.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv2.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv3.setImageResource(R.drawable.circle_green);
                plan_fuzhen_iv4.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv0.setLayoutParams(iv_params_w);
                plan_fuzhen_iv1.setLayoutParams(iv_params_w);
                plan_fuzhen_iv2.setLayoutParams(iv_params_w);
                plan_fuzhen_iv3.setLayoutParams(iv_params_h);
                plan_fuzhen_iv4.setLayoutParams(iv_params_w);
                plan_fuzhen_second.setTextColor(gray_color);
                plan_fuzhen_week.setTextColor(gray_color);
                plan_fuzhen_month.setTextColor(gray_color);
                plan_fuzhen_salfyear.setTextColor(green_color);
                plan_fuzhen_year.setTextColor(gray_color);
                break;
            case 4://半年
                plan_fuzhen_iv0.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv1.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv2.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv3.setImageResource(R.drawable.circle_gray);
                plan_fuzhen_iv4.setImageResource(R.drawable.circle_green);
                plan_fuzhen_iv0.setLayoutParams(iv_params_w);
                plan_fuzhen_iv1.setLayoutParams(iv_params_w);
                plan_fuzhen_iv2.setLayoutParams(iv_params_w);
                plan_fuzhen_iv3.setLayoutParams(iv_params_w);
                plan_fuzhen_iv4.setLayoutParams(iv_params_h);
                plan_fuzhen_second.setTextColor(gray_color);
                plan_fuzhen_week.setTextColor(gray_color);
                plan_fuzhen_month.setTextColor(gray_color);
                plan_fuzhen_salfyear.setTextColor(gray_color);
                plan_fuzhen_year.setTextColor(green_color);
                break;
        }
    }
    /**
     * Sends flag "0" and the current user id, as JSON under business code A06011601. The reply
     * arrives in onSuccess with GET_MY_PLAN. It needs user info, so initData checks isLogin before
     * calling it.
     */
    private void getMyPlanList(){
        VoA06011601In voA06011601In = new VoA06011601In();
        voA06011601In.setFlagType("0");
        voA06011601In.setUserId(getMyLication().getUserInfo().getId());
        sendNetRequest("A06011601",JsonUtils.toJson(voA06011601In,VoA06011601In.class), GET_MY_PLAN);
    }

    /**
     * Needs every stage time on productBean, since each one is formatted into a label.
     */
    private void setValues(){
        if (productBean!=null){
            plan_fuzhen_rl.setVisibility(View.VISIBLE);
            // Each label is the stage name, a newline, then the plan_fuzhen_data format applied to
            // the date converted by DateUtil.fromY_M_D.
            plan_fuzhen_second.setText("第二天" + " \n" + String.format(getResources().getString(R.string.plan_fuzhen_data), DateUtil.fromY_M_D(productBean.getProduct_fuzhen_second_time())));
            plan_fuzhen_week.setText("第一周" + " \n" + String.format(getResources().getString(R.string.plan_fuzhen_data), DateUtil.fromY_M_D(productBean.getProduct_fuzhen_week_time())));
            plan_fuzhen_month.setText("一个月" + " \n" + String.format(getResources().getString(R.string.plan_fuzhen_data), DateUtil.fromY_M_D(productBean.getProduct_fuzhen_month_time())));
            plan_fuzhen_salfyear.setText("三个月" + " \n" + String.format(getResources().getString(R.string.plan_fuzhen_data), DateUtil.fromY_M_D(productBean.getProduct_fuzhen_halfyear_time())));
            plan_fuzhen_year.setText("半年" + " \n" + String.format(getResources().getString(R.string.plan_fuzhen_data), DateUtil.fromY_M_D(productBean.getProduct_fuzhen_oneyear_time())));
            // The stage index worked out from the bean's dates goes unchanged to showHideMethod.
            int position=CommonUtil.biJiaoFuZhenTime(productBean);
            showHideMethod(position);
        }
    }

    /**
     * When the user is not logged in, nothing is loaded. When offline and no product is stored for
     * the user, the container is left as laid out.
     */
    private void initData(){
        if(getMyLication().isLogin()){
            if(isNetworkConnected()){
                getMyPlanList();
            }else{
                List<PlanProductBean> productBeans=PlanDbUtils.queryProduct(this, getMyLication().getUserInfo().getId());
                if(productBeans.size()!=0) {
                    productBean = productBeans.get(0);
                    setValues();
                }
            }
        }
    }

    @Override
    public void onSuccess(String resposeJson, int resposeCode) {
        super.onSuccess(resposeJson, resposeCode);
        switch (resposeCode){
            case GET_MY_PLAN:
                // Parses the reply into a BaseJsEntity wrapping VoA06011601Out.
                BaseJsEntity<VoA06011601Out> voA06011601Out_res=BaseJsonParser.getBaseParser().parserDomain(resposeJson, VoA06011601Out.class);
                // Only return code "Y" is handled; any other code leaves the screen as it is.
                if("Y".equals(voA06011601Out_res.getReturnCode())){
                    List<CustCarePlanDomain> custCarePlanDomains=voA06011601Out_res.getSingleDomain().getList();
                    // A null or empty list returns before the database is touched.
                    if(custCarePlanDomains ==null || custCarePlanDomains.size() ==0) return;
                    getNetPlanChange(custCarePlanDomains);
                   // A week time acts as the sign that a follow-up plan was found. The bean is
                   // then tagged with the user id, stored, and shown; otherwise addProduct
                   // receives null and the labels are not filled.
                   if (!TextUtils.isEmpty(productBean.getProduct_fuzhen_week_time())) {
                       productBean.setUser_id(getMyLication().getUserInfo().getId());
                       PlanDbUtils.addProduct(this,productBean);
                       setValues();
                   } else {
                       PlanDbUtils.addProduct(this, null);
                   }
                }
                break;
        }
    }
    /**
     * Replaces productBean with a new bean, then looks up the plan type for each entry by its
     * custCatePlanId. Status "3" entries set the overdue product fields, and status "0" entries
     * set the follow-up stage dates. A later entry overwrites an earlier one for the same field.
     */
    private void getNetPlanChange(List<CustCarePlanDomain> custCarePlanDomains) {
        productBean =new PlanProductBean();
        String planItemId ;
        for(CustCarePlanDomain custCarePlanDomain:custCarePlanDomains){
            Plan_Type plan_Type = PlanDbUtils.queryPlan_typeId(this,custCarePlanDomain.getCustCatePlanId());
            if ("3".equals(plan_Type.getSts())) {
                // The start date is the remind time shifted by plan_exe_data days through
                // DateUtil.jianDayAfter. Integer.valueOf throws NumberFormatException if
                // plan_exe_data is not numeric.
                String qidongData = DateUtil.jianDayAfter(custCarePlanDomain.getRemindTime(), Integer.valueOf(plan_Type.getPlan_exe_data()));
                String planId = plan_Type.getPlan_id();
                // The two overdue plan ids map to product types "1" and "2". Other status "3" plan
                // ids set nothing.
                if (Constant.OK_OVERDUE_ID.equals(planId)) {
                    productBean.setProduct_type("1");
                    productBean.setProduct_name(plan_Type.getPlan_name());
                    productBean.setProduct_start_time(qidongData);
                } else if (Constant.RGP_OVERDUE_ID.equals(planId)) {
                    productBean.setProduct_type("2");
                    productBean.setProduct_name(plan_Type.getPlan_name());
                    productBean.setProduct_start_time(qidongData);
                }
            }else if ("0".equals(plan_Type.getSts())) {
                // Overwritten for each status "0" entry, so the create time comes from the last
                // one.
                productBean.setProduct_create_time(DateUtil.fromY_M_D(custCarePlanDomain.getCreateTime()));
                planItemId=custCarePlanDomain.getItemId();
                // An item id that matches no stage leaves the date fields untouched. The remind
                // time is stored as received and formatted later in setValues.
                if (SECOND.equals(planItemId)){
                    productBean.setProduct_fuzhen_second_time(custCarePlanDomain.getRemindTime());
                }else if (WEEK.equals(planItemId)){
                    productBean.setProduct_fuzhen_week_time(custCarePlanDomain.getRemindTime());
                }else if(MONTH.equals(planItemId)){
                    productBean.setProduct_fuzhen_month_time(custCarePlanDomain.getRemindTime());
                }else if (HALFYEAR.equals(planItemId)){
                    productBean.setProduct_fuzhen_halfyear_time(custCarePlanDomain.getRemindTime());
                }else if (ONEYEAR.equals(planItemId)){
                    productBean.setProduct_fuzhen_oneyear_time(custCarePlanDomain.getRemindTime());
                }
            }
        }
    }
}
