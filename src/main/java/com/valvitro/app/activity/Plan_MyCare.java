/*
 * Shows the signed-in user's care plans in a swipe-to-reveal list, filtered by the "plan_list"
 * extra (0 shows every type, 1 to 3 show one type). Each resume, or a new intent carrying
 * isRefresh, clears the adapter and reloads: from the server when online, otherwise from
 * PlanDbUtils, and request failures or unreadable replies also fall back to the database.
 * getNetPlanChange joins each server row with the local plan-type catalog, collects product and
 * follow-up reminder times into productBean and keeps the type "4" instance id in danbaiUUid.
 * Deleting runs removeItem's confirm dialog, then deletePlanData, which sends one or more delete
 * requests and removes local rows at once; only a DELETE_PLAN_CODE reply reloads the list.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.PlanProductBean;
import com.valvitro.app.bean.PlanSaveBean;
import com.valvitro.app.bean.Plan_Type;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.db.PlanDbUtils;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.BaseOutVo;
import com.valvitro.app.request.CustCarePlanDomain;
import com.valvitro.app.request.VoA06011601In;
import com.valvitro.app.request.VoA06011601Out;
import com.valvitro.app.request.VoA06011603In;
import com.valvitro.app.swipelistview.BaseSwipeListViewListener;
import com.valvitro.app.swipelistview.SwipeListView;
import com.valvitro.app.utils.Constant;
import com.valvitro.app.utils.DateUtil;
import com.valvitro.app.utils.DensityUtil;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.view.JumpDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 计划类
 * 
 */
public class Plan_MyCare extends BaseActivity {

    /**
     * Request code for the plan-list query; onSuccess dispatches on it.
     */
    private static final int GET_MY_PLAN = 1;

    /**
     * Request code whose reply clears and reloads the list; deletePlanData gives it to exactly one
     * request per deletion so the reload is tied to that reply.
     */
    private static final int DELETE_PLAN_CODE = 3;

    /**
     * Request code for deletes whose reply is ignored, because onSuccess has no case for it and
     * the switch simply falls through.
     */
    private static final int DELETE_PLAN_CODE_NO = 4;

    /** 当前打开的计划列表类型 */
    private int plan_list;

    /**
     * The front view of each row opens the plan; swiping left reveals the back view holding the
     * id_remove button wired in getView.
     */
    @ViewInject(R.id.plan_list)
    private SwipeListView plan_listView;

    /**
     * Created once in initViewData during onCreate, so it exists before onResume or onNewIntent
     * clear and refill it.
     */
    private PlanAdapter planAdapter;

    /** 数据库数据 */
    private List<PlanListBean> planListBean_aiyans;

    /**
     * @Description: 添加计划按钮
     * @return void
     */
    @OnClick(R.id.plan_add)
    private void plan_add(View v) {
        // Returning from Plan_Add passes through onResume, which reloads the list.
        startActivity(new Intent(Plan_MyCare.this, Plan_Add.class));
    }// -----------------------------------------------------------

    /**
     * The confirm dialog built by removeItem; its button listeners read this field when clicked so
     * they dismiss the instance that is showing. The no-argument jumpDialog() calls elsewhere are
     * a separate inherited method, not this field.
     */
    private JumpDialog jumpDialog;

    /**
     * Replaced by every getNetPlanChange call and stays null until the first server list is
     * parsed; it gathers product type, name and start time from overdue rows plus the five
     * follow-up reminder times.
     */
    private PlanProductBean productBean;

    /**
     * Set by deletePlanData to mark which product family is being deleted; it and isrgpDel are
     * reset on each call, so at most one is true.
     */
    private boolean isokDel;

    private boolean isrgpDel;

    /**
     * Instance id of the last type "4" row seen by getNetPlanChange; deletePlanData sends it as
     * the instance id of its extra request and it is null until such a row has been parsed.
     */
    private String danbaiUUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_mycare_layout);
        ViewUtils.inject(this);
        // A missing extra gives 0, the unfiltered view. A value outside 0 to 3 sets no title and
        // makes getNetPlanChange skip every row.
        plan_list = getIntent().getIntExtra("plan_list", 0);
        if (plan_list == 0) {
            updateHeadTitle("我的计划", true);
        } else if (1 == plan_list) {
            updateHeadTitle("护眼计划", true);
        } else if (2 == plan_list) {
            updateHeadTitle("佩戴提醒", true);
        } else if (3 == plan_list) {
            updateHeadTitle("过期提醒", true);
        }
        // Only builds the adapter and swipe settings; the first load happens in onResume, which
        // follows onCreate.
        initViewData();
    }// -----------------------------------------------------------

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only when the sender asked for it; the adapter is cleared first because both
        // load paths append.
        boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
        if (isRefresh) {
            planAdapter.clearData();
            initNetData();
        }
    }

    @Override
    public void onLoding() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // clearData does not notify the list; the load that follows either appends and notifies
        // or, for an empty unfiltered result, notifies explicitly.
        planAdapter.clearData();
        initNetData();
    }// -----------------------------------------------------------

    /**
     * 
     * @Description: 如果有网络请求数据，没有网络从数据库取数据
     * @return void
     */
    private void initNetData() {
        // Every caller clears the adapter before this, so the append in either branch starts from
        // an empty list.
        if (isNetworkConnected()) {
            getMyPlanList();
        } else {
            initDbData();
        }

    }

    /**
     * 
     * @Description: 初始化数据库数据
     * @return void
     */
    private void initDbData() {
        // The query is filtered by user id and by plan_list, so the offline view shows the same
        // plan type as the online one. The result also replaces planListBean_aiyans, which
        // removeItem reads by position.
        planListBean_aiyans = PlanDbUtils.queryPlanListBean(Plan_MyCare.this,
                getMyLication().getUserInfo().getId(), plan_list);
        // addData appends and notifies, so callers must clear the adapter first or rows would
        // appear twice.
        planAdapter.addData(planListBean_aiyans);
    }// -----------------------------------------------------------

    /** 返回失败，返回没有网络,走数据库数据 */
    @Override
    public void onFail() {
        // Hides the loading indicator before showing the saved plans in place of the failed
        // request's result.
        closeLoading();
        planAdapter.clearData();
        initDbData();
    }// -----------------------------------------------------------
    
    @Override
    public void onNoNetConnected() {
        closeLoading();
        planAdapter.clearData();
        initDbData();
    }// -----------------------------------------------------------

    // 滑动侧滑部分
    /* ====初始化数据==== */
    private void initViewData() {
        planAdapter = new PlanAdapter();
        plan_listView.setAdapter(planAdapter);
        plan_listView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        plan_listView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);

        // Keeps 85dp of the row uncovered for the revealed button: on a 1080-pixel screen where
        // 85dp maps to 255 pixels, the front view stops at an offset of 825 pixels.
        plan_listView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 85));// 滑动出来按钮的实际范围
        plan_listView.setAnimationTime(0);// 设置动画时间为0

        plan_listView.setSwipeCloseAllItemsWhenMoveList(true);// 滑动列表时关闭所有打开项
        plan_listView.setSwipeOpenOnLongPress(false);// 不启用长按事件
        plan_listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                // Closes any revealed row before leaving, so the list is not left half swiped on
                // return.
                plan_listView.closeOpenedItems();
                Intent intent = new Intent();
                PlanListBean listBean = planAdapter.getDatas().get(position);
                // Plan type "1", "2" or "3" chooses the detail screen. The checks are independent,
                // but only one can match because the values differ.
                String planType = listBean.getPlanType();// 每一个item里面的type
                // 判断类型
                if ("1".equals(planType)) {
                    intent.setClass(Plan_MyCare.this, Plan_Detail.class);
                }
                if ("2".equals(planType)) {
                    intent.setClass(Plan_MyCare.this, Plan_Overtime.class);
                }
                if ("3".equals(planType)) {
                    intent.setClass(Plan_MyCare.this, Plan_Overdue.class);
                }
                // isAddPlan false marks an existing plan. The bean is passed whole, so
                // PlanListBean has to be Serializable or Parcelable for this putExtra call.
                intent.putExtra("isAddPlan", false);
                intent.putExtra("listBean", planAdapter.getDatas().get(position));
                startActivity(intent);
            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                super.onStartOpen(position, action, right);
                // Only one row can be revealed at a time: starting to open a row closes any other.
                plan_listView.closeOpenedItems();// 有item打开的时候，点击其他打开的item会自动关闭
            }
        });

    }// -----------------------------------------------------------

    public void removeItem(final int position) {
        // position comes from the adapter row, and planListBean_aiyans holds the same rows in the
        // same order after each load, because addData copies that list into the cleared adapter.
        final PlanListBean planListBean = planListBean_aiyans.get(position);
        View dialogView = View.inflate(this, R.layout.jump_logout_dialog, null);
        Button jump_hint_yes = (Button) dialogView.findViewById(R.id.jump_hint_yes);
        Button jump_hint_no = (Button) dialogView.findViewById(R.id.jump_hint_no);
        TextView jump_hint_title = (TextView) dialogView.findViewById(R.id.jump_hint_title);
        // 1：眼保健操计划，2：佩戴计时计划，3：眼镜过期计划
        if ("1".equals(planListBean.getPlanType())) {
            jump_hint_title.setText("是否确定删除护眼计划");
        }
        if ("2".equals(planListBean.getPlanType())) {
            jump_hint_title.setText("是否删除佩戴计划,确定将会删除此系类的产品");
        }
        if ("3".equals(planListBean.getPlanType())) {
            jump_hint_title.setText("是否删除过期计划,确定将会删除此系类的产品");
        }
        jump_hint_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes first, and the network is checked again because the connection
                // may have dropped while the dialog was open.
                jumpDialog.dismiss();

                if (isNetworkConnected()) {
                    deletePlanData(planListBean);
                } else {
                    showToast("当前无网络连接");
                }
            }
        });
        jump_hint_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpDialog.dismiss();
            }
        });
        // A new dialog is built on every call and stored in the field before the buttons can be
        // pressed.
        jumpDialog = new JumpDialog(Plan_MyCare.this, dialogView);
        jumpDialog.show();
    }// -----------------------------------------------------------

    /**
     * 
     * @Description: 删除计划
     * @param planListBean
     * @return void
     */
    private void deletePlanData(PlanListBean planListBean) {
        // Plans whose type id is one of the four OK or RGP overdue and overtime ids belong to a
        // product, so deleting one affects the whole product family.
        if (Constant.OK_OVERDUE_ID.equals(planListBean.getPlanTypeId())
                || Constant.RGP_OVERDUE_ID.equals(planListBean.getPlanTypeId())
                || Constant.OK_OVERTIME_ID.equals(planListBean.getPlanTypeId())
                || Constant.RGP_OVERTIME_ID.equals(planListBean.getPlanTypeId())) {// 判断是不是产品相关的计划
            // Both flags are cleared first so the previous deletion does not decide this one.
            isokDel = false;
            isrgpDel = false;
            // 点击的是哪个计划
            if (Constant.OK_OVERDUE_ID.equals(planListBean.getPlanTypeId())
                    || Constant.OK_OVERTIME_ID.equals(planListBean.getPlanTypeId())) {// 是不是OK镜
                isokDel = true;
            } else if (Constant.RGP_OVERDUE_ID.equals(planListBean.getPlanTypeId())
                    || Constant.RGP_OVERTIME_ID.equals(planListBean.getPlanTypeId())) {// 是不是RGP
                isrgpDel = true;
            }
            // 遍历list，找出已经开启的计划
            List<PlanListBean> planListBeans = planAdapter.getDatas();
            // For each adapter row in the same family, this sends a delete that ignores its reply,
            // pairing the clicked plan's define item id with that row's instance id. Example:
            // clicking OK overdue while OK overdue and OK overtime are both listed sends two
            // requests, both with the clicked define id.
            for (PlanListBean planListBean2 : planListBeans) {
                if (isokDel) {
                    if (Constant.OK_OVERDUE_ID.equals(planListBean2.getPlanTypeId())
                            || Constant.OK_OVERTIME_ID.equals(planListBean2.getPlanTypeId())) {// 如果OK镜计划开启
                        delete_method(planListBean.getPlanDefineItemId(), DELETE_PLAN_CODE_NO,
                                planListBean2.getPlanInstItemId());
                    } else if ("0149a7ec3ffc473089ac1eae7330b95c".equals(planListBean2
                            .getPlanTypeId())) {
                        
                    }
                } else if (isrgpDel) {
                    if (Constant.RGP_OVERDUE_ID.equals(planListBean2.getPlanTypeId())
                            || Constant.RGP_OVERTIME_ID.equals(planListBean2.getPlanTypeId())) {// 如果RGP计划开启
                        delete_method(planListBean.getPlanDefineItemId(), DELETE_PLAN_CODE_NO,
                                planListBean2.getPlanInstItemId());
                    } else if ("0149a7ec3ffc473089ac1eae7330b95c".equals(planListBean2
                            .getPlanTypeId())) {
                        
                    }
                }
            }
            // All five follow-up items and the fixed item below are deleted for every product
            // plan, whether or not they are listed; only the ONEYEAR request uses
            // DELETE_PLAN_CODE, so its reply alone reloads the list.
            delete_method(Plan_FuZhen.SECOND, DELETE_PLAN_CODE_NO);// 二次复诊
            delete_method(Plan_FuZhen.WEEK, DELETE_PLAN_CODE_NO);// 每周复诊
            delete_method(Plan_FuZhen.MONTH, DELETE_PLAN_CODE_NO);// 每月复诊
            delete_method(Plan_FuZhen.HALFYEAR, DELETE_PLAN_CODE_NO);// 半年复诊
            delete_method(Plan_FuZhen.ONEYEAR, DELETE_PLAN_CODE);// 一年复诊
            // Uses the three-argument form so the stored type "4" instance id goes with this fixed
            // item id.
            delete_method("3d8132beccb44570892b3c9931da712d", DELETE_PLAN_CODE_NO, danbaiUUid);// 蛋白自查计划
            // 1删除代表要删除的对应的此系类产品的点击项
            PlanDbUtils.deletePlanListBean(Plan_MyCare.this, planListBean.getPlanDefineItemId());
            // 删除对应产品的预约项
            PlanDbUtils.deletePlanListBean(Plan_MyCare.this, planListBean.getPlanduiYingItemId());

            // The product record is deleted by user id alone, so this user's product data goes
            // whichever family was clicked.
            PlanDbUtils.deleteProduct(Plan_MyCare.this, getMyLication().getUserInfo().getId());// 删除此项产品

            // 2删除对应的保存此系类的计时
            if ("2".equals(planListBean.getPlanType())) {// 如果点击的是佩戴提醒，加上他自己
                // An overtime (type "2") plan removes its own saved timer; an OK or RGP overdue
                // plan removes the timer of the matching overtime plan.
                PlanDbUtils.deletePlanSaveBean(Plan_MyCare.this, planListBean.getPlanTypeId());
            } else if (Constant.OK_OVERDUE_ID.equals(planListBean.getPlanTypeId())) {// 如果是OK镜过期，同时删除佩戴计时
                PlanDbUtils.deletePlanSaveBean(Plan_MyCare.this, Constant.OK_OVERTIME_ID);
            } else if (Constant.RGP_OVERDUE_ID.equals(planListBean.getPlanTypeId())) {
                PlanDbUtils.deletePlanSaveBean(Plan_MyCare.this, Constant.RGP_OVERTIME_ID);
            }
        } else {// 其他计划直接删除对应的
            // Any other plan needs one request only, and it carries DELETE_PLAN_CODE so its reply
            // reloads the list.
            delete_method(planListBean.getPlanDefineItemId(), DELETE_PLAN_CODE,
                    planListBean.getPlanInstItemId());
            // 1删除代表要删除的对应的此系类产品的点击项
            PlanDbUtils.deletePlanListBean(Plan_MyCare.this, planListBean.getPlanDefineItemId());
            // 2删除对应的保存此系类的计时
            if ("2".equals(planListBean.getPlanType())) {// 如果点击的是佩戴提醒，加上他自己
                PlanDbUtils.deletePlanSaveBean(Plan_MyCare.this, planListBean.getPlanTypeId());
            }
        }
        // Runs after every request and local deletion for this plan has been issued.
        jumpDialog();
    }// -----------------------------------------------------------

    /**
     * 
     * @Description: 最后的关闭方法，涉及到产品，调用此
     * @param itemId
     * @param code
     * @param planInstItemId
     * @return void
     */
    private void delete_method(String itemId, int code, String planInstItemId) {
        // Differs from the two-argument form by also sending the plan instance id and by using
        // service A06011605 instead of A06011603; both reuse the VoA06011603In shape.
        VoA06011603In voA06011603In = new VoA06011603In();
        voA06011603In.setUserId(getMyLication().getUserInfo().getId());
        voA06011603In.setItemId(itemId);
        voA06011603In.setPlanInstItemId(planInstItemId);
        sendNetRequest("A06011605",
                JsonUtils.toJson(voA06011603In, VoA06011603In.class), code);
    }// -----------------------------------------------------------

    /**
     * 
     * @Description: 删除计划
     * @return void
     */
    private void delete_method(String itemId, int code) {
        // Sends only user and item id, so it addresses a plan item without naming an instance.
        VoA06011603In voA06011603In = new VoA06011603In();
        voA06011603In.setUserId(getMyLication().getUserInfo().getId());
        voA06011603In.setItemId(itemId);
        sendNetRequest("A06011603",
                JsonUtils.toJson(voA06011603In, VoA06011603In.class), code);
    }// -----------------------------------------------------------

    /**
     * The request is the same for every plan_list value; filtering by type happens afterwards in
     * getNetPlanChange.
     */
    private void getMyPlanList() {
        jumpDialog();
        VoA06011601In voA06011601In = new VoA06011601In();
        voA06011601In.setFlagType("0");
        voA06011601In.setUserId(getMyLication().getUserInfo().getId());
        sendNetRequest("A06011601",
                JsonUtils.toJson(voA06011601In, VoA06011601In.class), GET_MY_PLAN);

    }// -----------------------------------------------------------

    @Override
    public void onSuccess(String resposeJson, int resposeCode) {
        // Only the list reply and DELETE_PLAN_CODE replies are handled; DELETE_PLAN_CODE_NO
        // replies match no case.
        switch (resposeCode) {
            case GET_MY_PLAN:
                try {
                    closeLoading();
                    BaseJsEntity<VoA06011601Out> voA06011601Out_res = BaseJsonParser
                            .getBaseParser().parserDomain(resposeJson, VoA06011601Out.class);
                    // "Y" is the success code; any other code shows the saved plans instead.
                    if ("Y".equals(voA06011601Out_res.getReturnCode())) {
                        List<CustCarePlanDomain> custCarePlanDomains = voA06011601Out_res
                                .getSingleDomain().getList();
                        // A null list and an empty list are both handled as "no plans".
                        if (custCarePlanDomains != null && custCarePlanDomains.size() != 0) {
                            planListBean_aiyans = getNetPlanChange(custCarePlanDomains);
                            // productBean was just rebuilt by getNetPlanChange, so it is not null
                            // here; the product is saved only when a weekly follow-up time was
                            // found.
                            if (!TextUtils.isEmpty(productBean.getProduct_fuzhen_week_time())) {
                                productBean.setUser_id(getMyLication().getUserInfo().getId());
                                PlanDbUtils.addProduct(Plan_MyCare.this, productBean);// 添加products到数据库
                            }
                            // 全部计划时同步到数据库
                            if (plan_list == 0) {

                                PlanDbUtils.deletePlanListBean(Plan_MyCare.this, null);

                                for (PlanListBean listBean : planListBean_aiyans) {
                                   PlanDbUtils.savePlanListBean(Plan_MyCare.this, listBean);
                                }
                            }
                            // Cleared again just before adding, because addData appends.
                            planAdapter.clearData();
                            planAdapter.addData(planListBean_aiyans);
                        } else {// 查询计划为空
                            // Only the unfiltered view treats an empty reply as "no plans" and
                            // wipes the list and saved plan data; a filtered view leaves both as
                            // they are.
                            if (plan_list == 0) {
                                planAdapter.clearData();
                                planAdapter.notifyDataSetChanged();
                                PlanDbUtils.clare_plan_data(Plan_MyCare.this);
                            }
                        }

                    } else {// 返回不成功
                        // Every path that reaches getMyPlanList clears the adapter first, so
                        // appending the saved plans here adds no duplicates.
                        initDbData();
                    }
                } catch (Exception e) {
                    // A list that can't be read falls back to the saved plans, as a failed request does.
                    initDbData();
                }
                break;
            // The list reloads whatever the return code; a failure also shows the server message.
            case DELETE_PLAN_CODE:
                // 删除后刷新列表
                try {
                    closeLoading();
                    BaseJsEntity<BaseOutVo> outvo = BaseJsonParser.getBaseParser().parserDomain(
                            resposeJson, BaseOutVo.class);
                    if ("Y".equals(outvo.getReturnCode())) {
                    } else {
                        showToast(outvo.getReturnMsg());
                    }
                    planAdapter.clearData();
                    initNetData();
                } catch (Exception e) {

                }
        }
    }// -----------------------------------------------------------

    /**
     * Returns only rows of types "1" to "3" that match plan_list. Type "4" rows and rows of any
     * other type are consumed for their side effects on danbaiUUid and productBean and are never
     * listed.
     */
    private List<PlanListBean> getNetPlanChange(List<CustCarePlanDomain> custCarePlanDomains) {
        List<PlanListBean> planListBeans = new ArrayList<PlanListBean>();
        // A fresh bean each call keeps follow-up times from an earlier fetch out of this result.
        productBean = new PlanProductBean();
        for (CustCarePlanDomain custCarePlanDomain : custCarePlanDomains) {
            PlanListBean listBean = new PlanListBean();
            // The catalog row is looked up by plan id in the local DB. If it is absent, plan_Type
            // is null and the dereferences below throw inside onSuccess's try block, which drops
            // the whole refresh and shows the saved plans instead.
            Plan_Type plan_Type = PlanDbUtils.queryPlan_typeId(Plan_MyCare.this,
                    custCarePlanDomain.getCustCatePlanId());
            // These fields are set on every bean before the type check, including beans that are
            // then skipped.
            listBean.setPlanInstItemId(custCarePlanDomain.getPlanInstItemId()); // 计划实例ID
            listBean.setUser_id(getMyLication().getUserInfo().getId());
            listBean.setPlanDefineItemId(plan_Type.getPlan_item_id()); // 产品实例编号
            listBean.setCatalog(plan_Type.getPlan_type()); // 此计划的类型
            listBean.setCreateTime(custCarePlanDomain.getCreateTime()); // 计划开启时间
            listBean.setPlanTypeId(plan_Type.getPlan_id());// 计划类型ID
            listBean.setPlanTypeName(plan_Type.getPlan_name()); // 计划类型名称
            listBean.setPlanType(plan_Type.getSts()); // 1：眼保健操计划，2：佩戴计时计划，3：眼镜过期计划
            listBean.setPlanduiYingItemId(plan_Type.getPlan_duiying_item_id());
            // Example: with plan_list 2 and rows of types 1, 2 and 3, only the type 2 row reaches
            // the result; with plan_list 0 all three do.
            if ("1".equals(plan_Type.getSts())) {
                if (plan_list == 0 || 1 == plan_list) {
                    listBean.setPlanExeTime(custCarePlanDomain.getRemindTime()); // 计划执行时间
                    listBean.setYuanli(plan_Type.getPlan_theory());// 原理
                    listBean.setZhuyi(plan_Type.getPlan_remark());// 注意
                    listBean.setGanshou(plan_Type.getPlan_feel());// 感受
                    listBean.setBuzou(plan_Type.getPlan_operate());// 步骤
                } else {
                    continue;
                }
            } else if ("2".equals(plan_Type.getSts())) {
                if (plan_list == 0 || 2 == plan_list) {
                    listBean.setPlanExeTime(custCarePlanDomain.getRemindTime());
                } else {
                    continue;
                }
            } else if ("3".equals(plan_Type.getSts())) {
                if (plan_list == 0 || 3 == plan_list) {
                    // planTime holds the plan's length in days; getView subtracts the elapsed days
                    // from it to show what is left.
                    listBean.setPlanTime(plan_Type.getPlan_exe_data());
                    String remindTime = custCarePlanDomain.getRemindTime();
                    // The start date is derived by stepping back from the reminder time by
                    // plan_exe_data days. plan_exe_data must parse as an integer or
                    // Integer.valueOf throws, and onSuccess falls back to the saved plans.
                    String qidongData = DateUtil.jianDayAfter(remindTime,
                            Integer.valueOf(plan_Type.getPlan_exe_data()));
                    listBean.setPlanExeTime(qidongData);
                    // Only the OK and RGP overdue ids fill productBean, with product type "1" or
                    // "2"; when both are present the later row overwrites the name and start time.
                    if (Constant.OK_OVERDUE_ID.equals(plan_Type.getPlan_id())) {
                        productBean.setProduct_type("1");
                        productBean.setProduct_name(plan_Type.getPlan_name());
                        productBean.setProduct_start_time(qidongData);
                    } else if (Constant.RGP_OVERDUE_ID.equals(plan_Type.getPlan_id())) {
                        productBean.setProduct_type("2");
                        productBean.setProduct_name(plan_Type.getPlan_name());
                        productBean.setProduct_start_time(qidongData);
                    }
                } else {
                    continue;
                }
            } else if ("4".equals(plan_Type.getSts())) {
                // Kept only so deletePlanData can delete this instance later; the row itself is
                // not shown.
                danbaiUUid = custCarePlanDomain.getPlanInstItemId();
                continue;
            } else {
                // Rows of any other type are follow-up reminders matched by item id against the
                // five Plan_FuZhen ids. The create time is overwritten by each such row, so the
                // last one wins, and an unmatched item id only updates it.
                productBean.setProduct_create_time(DateUtil.fromY_M_D(custCarePlanDomain
                        .getCreateTime()));
                String plan_item_id = custCarePlanDomain.getItemId();
                if (Plan_FuZhen.SECOND.equals(plan_item_id)) {
                    productBean.setProduct_fuzhen_second_time(custCarePlanDomain.getRemindTime());
                } else if (Plan_FuZhen.WEEK.equals(plan_item_id)) {
                    productBean.setProduct_fuzhen_week_time(custCarePlanDomain.getRemindTime());
                } else if (Plan_FuZhen.MONTH.equals(plan_item_id)) {
                    productBean.setProduct_fuzhen_month_time(custCarePlanDomain.getRemindTime());
                } else if (Plan_FuZhen.HALFYEAR.equals(plan_item_id)) {
                    productBean.setProduct_fuzhen_halfyear_time(custCarePlanDomain.getRemindTime());
                } else if (Plan_FuZhen.ONEYEAR.equals(plan_item_id)) {
                    productBean.setProduct_fuzhen_oneyear_time(custCarePlanDomain.getRemindTime());
                }
                continue;
            }
            // Reached only by type "1" to "3" rows that passed the plan_list check.
            planListBeans.add(listBean);
        }
        return planListBeans;
    }// -----------------------------------------------------------

    // ==============布局块=====================
    private class PlanAdapter extends BaseAdapter {
        @ViewInject(R.id.plan_mucare_ic)
        private ImageView plan_mucare_ic;

        @ViewInject(R.id.plan_mucare_name)
        private TextView plan_mucare_name;

        @ViewInject(R.id.plan_mucare_time)
        private TextView plan_mucare_time;

        @ViewInject(R.id.plan_mucare_jishi_ll)
        private LinearLayout plan_mucare_jishi_ll;

        @ViewInject(R.id.plan_mucare_jishi_ymd)
        private TextView plan_mucare_jishi_ymd;

        @ViewInject(R.id.plan_mucare_jishi_date)
        private TextView plan_mucare_jishi_date;

        @ViewInject(R.id.plan_mucare_jishi_count)
        private TextView plan_mucare_jishi_count;

        /**
         * getDatas hands out this live list; the click handler and deletePlanData read it
         * directly.
         */
        private List<PlanListBean> planListBeans = new ArrayList<PlanListBean>();

        @Override
        public int getCount() {
            return planListBeans.size();
        }

        /**
         * addData appends and notifies; clearData does not notify, so a caller that clears and
         * adds nothing has to call notifyDataSetChanged itself.
         */
        public void addData(List<PlanListBean> planListBeans) {
            this.planListBeans.addAll(planListBeans);
            notifyDataSetChanged();
        }// -----------------------------------------------------------

        public void clearData() {
            planListBeans.clear();
        }// -----------------------------------------------------------

        public List<PlanListBean> getDatas() {
            return planListBeans;
        }// -----------------------------------------------------------

        @Override
        public Object getItem(int position) {
            return planListBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(Plan_MyCare.this, R.layout.plan_mycare_item, null);
                ViewUtils.inject(this, convertView);
                holder.plan_mucare_ic = plan_mucare_ic;
                holder.plan_mucare_name = plan_mucare_name;
                holder.plan_mucare_time = plan_mucare_time;
                holder.plan_mucare_jishi_ll = plan_mucare_jishi_ll;
                holder.plan_mucare_jishi_ymd = plan_mucare_jishi_ymd;
                holder.plan_mucare_jishi_date = plan_mucare_jishi_date;
                holder.plan_mucare_jishi_count = plan_mucare_jishi_count;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row may come from a different plan type, so the optional views are
                // hidden first and each branch below shows only what it needs.
                holder.clear();
            }
            PlanListBean planListBean = planListBeans.get(position);
            // 1：眼保健操计划，2：佩戴计时计划，3：眼镜过期计划
            if ("1".equals(planListBean.getPlanType())) {
                holder.plan_mucare_name.setText(planListBean.getPlanTypeName());
                holder.plan_mucare_ic.setImageResource(R.drawable.icon_home_yanbaojiancao);
                holder.plan_mucare_time.setVisibility(View.VISIBLE);
                holder.plan_mucare_time.setText("每天 " + planListBean.getPlanExeTime());

            } else if ("2".equals(planListBean.getPlanType())) {
                holder.plan_mucare_name.setText(planListBean.getPlanTypeName() + "佩戴计时");
                holder.plan_mucare_ic.setImageResource(R.drawable.icon_home_remind);
                String planCreateTime = planListBean.getCreateTime();
                // overTime_jian returns "" when no timer is saved, null when time is up, or HTML
                // with the time left; TextUtils.isEmpty treats null and "" alike, so both cases
                // show the creation date.
                String overTime_jian = overTime_jian(planListBean.getPlanTypeId());
                if (!TextUtils.isEmpty(overTime_jian)) {
                    holder.plan_mucare_jishi_ymd.setText(DateUtil.fromYMD(planCreateTime));
                    holder.plan_mucare_jishi_ll.setVisibility(View.VISIBLE);
                    holder.plan_mucare_jishi_date.setTextColor(getResources().getColor(
                            R.color.currency_pro_zhu));
                    holder.plan_mucare_jishi_date.setText(Html.fromHtml(overTime_jian));
                } else {
                    holder.plan_mucare_time.setVisibility(View.VISIBLE);
                    holder.plan_mucare_time.setText(DateUtil.fromYMD(planCreateTime));
                }
            } else {
                holder.plan_mucare_name.setText(planListBean.getPlanTypeName() + "过期提醒");
                holder.plan_mucare_ic.setImageResource(R.drawable.icon_home_expired);
                // Expiry rows always show the date block and the days-left count.
                holder.plan_mucare_jishi_ll.setVisibility(View.VISIBLE);// 时间的LinearLayout
                holder.plan_mucare_jishi_count.setVisibility(View.VISIBLE);// 剩余的天数

                String planCreateTime = planListBean.getCreateTime();// 开始时间
                holder.plan_mucare_jishi_ymd.setText(DateUtil.fromYMD(planCreateTime));

                // 先设定标准颜色
                holder.plan_mucare_jishi_date.setTextColor(getResources().getColor(
                        R.color.plan_my_d90000));

                // Days left are the elapsed time since the start date divided by 86,400,000 ms per
                // day, truncated, then subtracted from planTime. Example: planTime "30" and a
                // start 10.4 days ago gives count 10 and shows 20; the value turns negative once
                // the period has passed. Both strings must parse as longs.
                long shuyu_count = System.currentTimeMillis()
                        - Long.valueOf(DateUtil.fromDangHou_long(planListBean.getPlanExeTime()));
                long count = shuyu_count / Long.valueOf("86400000");
                holder.plan_mucare_jishi_date.setText(""
                        + (Long.valueOf(planListBean.getPlanTime()) - count));
            }
            // The listener is set on every bind so a recycled row deletes the position it now
            // shows.
            convertView.findViewById(R.id.id_remove).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isNetworkConnected()) {
                        removeItem(position);
                    } else {
                        showToast("当前无网络连接");
                    }
                    // The revealed row is closed whether or not the dialog was opened.
                    plan_listView.closeOpenedItems();
                }
            });
            return convertView;
        }

        /**
         * 
         * @Description: 根据时间，判断显示类容，如果显示的是计时方法也在此就行处理
         * @param planTypeId
         * @return String
         */
        private String overTime_jian(String planTypeId) {
            // Time used is now minus start plus the stored total while the timer runs, or the
            // stored total alone while paused; the remaining time is planExeTime minus that.
            String countTime = "";
            PlanSaveBean planSaveBean = PlanDbUtils.queryPlanSaveBean(Plan_MyCare.this, planTypeId);
            if (planSaveBean != null) {
                long planExeTime = planSaveBean.getPlanExeTime();
                long planStartTime = planSaveBean.getPlanStartTime();
                boolean planState = planSaveBean.isPlanState();
                long textTime = System.currentTimeMillis();
                if (planState) {
                    textTime = (textTime - planStartTime) + planSaveBean.getPlanTotalExeTime();
                } else {
                    textTime = planSaveBean.getPlanTotalExeTime();
                }
                if (planExeTime - textTime <= 0) {
                    return null;
                } else {
                    long shengyu_time = planExeTime - textTime;

                    // Hours are folded into minutes and seconds are dropped once a minute remains.
                    // Example: 5,430,000 ms gives hour 1, minute 30, second 30, shown as 90
                    // minutes. Under one second, all three are 0 and "" is returned.
                    int hour = (int) (shengyu_time / (60 * 60 * 1000));
                    shengyu_time = shengyu_time - hour * 60 * 60 * 1000;
                    int minute = (int) (shengyu_time / (60 * 1000));
                    shengyu_time = shengyu_time - minute * 60 * 1000;
                    int second = (int) (shengyu_time / 1000);

                    if (hour != 0) {
                        countTime = (hour * 60 + minute) + "<font style='color:#999999'>分钟</font>";
                    } else if (minute != 0) {
                        countTime = minute + "<font style='color:#999999'>分钟</font>";
                    } else if (second != 0) {
                        countTime = second + "<font style='color:#999999'>秒钟</font>";
                    }
                    return countTime;
                }
            }
            return "";
        }
    }// -----------------------------------------------------------

    /**
     * Holds one row's views; stored as the row's tag so recycled rows skip inflation and
     * injection.
     */
    class ViewHolder {
        ImageView plan_mucare_ic;

        TextView plan_mucare_name;

        TextView plan_mucare_time;

        LinearLayout plan_mucare_jishi_ll;

        TextView plan_mucare_jishi_ymd;

        TextView plan_mucare_jishi_date;

        TextView plan_mucare_jishi_count;

        /**
         * Hides the three views that only some plan types use; getView calls it before binding a
         * recycled row.
         */
        public void clear() {
            plan_mucare_time.setVisibility(View.GONE);
            plan_mucare_jishi_ll.setVisibility(View.GONE);
            plan_mucare_jishi_count.setVisibility(View.GONE);
        }

    }
    // ==============布局块=====================
}
