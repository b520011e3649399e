/*
 * xUtils row type for the plan_type table in plan_type_db.db, the catalog from which plans are
 * offered, keyed by the string plan_id. PlanDbUtils reads it by sts or by plan_id. plan_recommend
 * copies most fields of rows with sts "1" into new PlanListBean objects under different names.
 */
package com.valvitro.app.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 计划类型
 */
@Table(name = "plan_type")
public class Plan_Type {
	/**
	 * Primary key; queryPlan_typeId returns the first row matching it, or null.
	 */
	@Id(column = "plan_id")
	private String plan_id;
	/**
	 * plan_recommend copies this into PlanListBean's catalog, not its planType.
	 */
	@Column(column = "plan_type")
	private String plan_type;
	@Column(column = "plan_code")
	private String plan_code;
	@Column(column = "plan_name")
	private String plan_name;
	/**
	 * plan_recommend copies neither prod_offer_id nor plan_from into the beans it builds.
	 */
	@Column(column = "prod_offer_id")
	private String prod_offer_id;
	@Column(column = "plan_from")
	private String plan_from;
	/**
	 * plan_theory, plan_remark, plan_feel and plan_operate become yuanli, zhuyi, ganshou and buzou
	 * on the PlanListBean built by plan_recommend.
	 */
	@Column(column = "plan_theory")
	private String plan_theory;
	@Column(column = "plan_remark")
	private String plan_remark;
	@Column(column = "plan_feel")
	private String plan_feel;
	@Column(column = "plan_operate")
	private String plan_operate;
	/**
	 * Not copied by plan_recommend, which sets every recommended plan's execution time to the
	 * fixed "20:00" instead.
	 */
	@Column(column = "plan_exe_data")
	private String plan_exe_data;
	/**
	 * Compared as a string. queryPlan_type filters on it, and plan_recommend keeps only "1" and
	 * copies it into PlanListBean.planType. queryPlanListBean matches planType against
	 * String.valueOf of its int argument, so plan_type 1 finds these rows.
	 */
	@Column(column = "sts")
	private String sts;
	/**
	 * Becomes planDefineItemId, the column deletePlanListBean and queryPlanListBean_message match
	 * on.
	 */
	@Column(column = "plan_item_id")
	private String plan_item_id;
	@Column(column = "plan_duiying_item_id")
	private String plan_duiying_item_id;
	
	public String getPlan_id() {
		return plan_id;
	}
	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}
	public String getProd_offer_id() {
		return prod_offer_id;
	}
	public void setProd_offer_id(String prod_offer_id) {
		this.prod_offer_id = prod_offer_id;
	}
	public String getPlan_type() {
		return plan_type;
	}
	public void setPlan_type(String plan_type) {
		this.plan_type = plan_type;
	}
	public String getPlan_code() {
		return plan_code;
	}
	public void setPlan_code(String plan_code) {
		this.plan_code = plan_code;
	}
	public String getPlan_name() {
		return plan_name;
	}
	public void setPlan_name(String plan_name) {
		this.plan_name = plan_name;
	}
	public String getPlan_from() {
		return plan_from;
	}
	public void setPlan_from(String plan_from) {
		this.plan_from = plan_from;
	}
	public String getPlan_theory() {
		return plan_theory;
	}
	public void setPlan_theory(String plan_theory) {
		this.plan_theory = plan_theory;
	}
	public String getPlan_remark() {
		return plan_remark;
	}
	public void setPlan_remark(String plan_remark) {
		this.plan_remark = plan_remark;
	}
	public String getPlan_feel() {
		return plan_feel;
	}
	public void setPlan_feel(String plan_feel) {
		this.plan_feel = plan_feel;
	}
	public String getPlan_operate() {
		return plan_operate;
	}
	public void setPlan_operate(String plan_operate) {
		this.plan_operate = plan_operate;
	}
	public String getPlan_exe_data() {
		return plan_exe_data;
	}
	public void setPlan_exe_data(String plan_exe_data) {
		this.plan_exe_data = plan_exe_data;
	}
	public String getSts() {
		return sts;
	}
	public void setSts(String sts) {
		this.sts = sts;
	}
	public String getPlan_item_id() {
		return plan_item_id;
	}
	public void setPlan_item_id(String plan_item_id) {
		this.plan_item_id = plan_item_id;
	}
	public String getPlan_duiying_item_id() {
		return plan_duiying_item_id;
	}
	public void setPlan_duiying_item_id(String plan_duiying_item_id) {
		this.plan_duiying_item_id = plan_duiying_item_id;
	}
	
}
