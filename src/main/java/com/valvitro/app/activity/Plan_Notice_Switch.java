/*
 * Routes a plan notice to a screen chosen from the "planId" extra, then finishes itself. The
 * follow-up plan id and its five stage ids open Plan_FuZhen. Any other id is looked up for the
 * current user and opened by its plan type, and an exception along the way falls back to
 * Plan_FuZhen.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.db.PlanDbUtils;

public class Plan_Notice_Switch extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openPlanScreen();
    }

    private void openPlanScreen() {
        try {
            String planId = getIntent().getStringExtra("planId");
            // Compares the id with the follow-up plan id and each stage item id; a null planId
            // throws here and is caught below.
            if (planId.equals(Plan_FuZhen.PLAN_FUZHEN_ID) || planId.equals(Plan_FuZhen.SECOND) || planId.equals(Plan_FuZhen.WEEK) || planId.equals(Plan_FuZhen.MONTH) || planId.equals(Plan_FuZhen.HALFYEAR) || planId.equals(Plan_FuZhen.ONEYEAR)) {
                Intent intent_fuzhen = new Intent(Plan_Notice_Switch.this, Plan_FuZhen.class);
                startActivity(intent_fuzhen);
            } else {
                PlanListBean listBean = PlanDbUtils.queryPlanListBean(this, planId, getMyLication().getUserInfo().getId());
                Intent intent_plan = new Intent();
                // No stored plan means Plan_MyCare; the early return skips the finish at the end
                // because finish is already called here.
                if (listBean == null) {
                    intent_plan.setClass(Plan_Notice_Switch.this, Plan_MyCare.class);
                    startActivity(intent_plan);
                    finish();
                    return;
                }
                // Each detail screen receives the stored plan and isAddPlan false.
                intent_plan.putExtra("isAddPlan", false);
                intent_plan.putExtra("listBean", listBean);
                // Plan type "1" opens Plan_Detail, "2" Plan_Overtime and "3" Plan_Overdue; any
                // other value opens Plan_MyCare.
                if ("1".equals(listBean.getPlanType())) {
                    intent_plan.setClass(this, Plan_Detail.class);
                } else if ("2".equals(listBean.getPlanType())) {
                    intent_plan.setClass(this, Plan_Overtime.class);
                } else if ("3".equals(listBean.getPlanType())) {
                    intent_plan.setClass(this, Plan_Overdue.class);
                } else {
                    intent_plan.setClass(this, Plan_MyCare.class);
                }
                startActivity(intent_plan);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //出现异常（如计划id为空）时统一跳转到复诊提醒
            Intent intent_fuzhen = new Intent(Plan_Notice_Switch.this, Plan_FuZhen.class);
            startActivity(intent_fuzhen);
        }
        finish();
    }
}
