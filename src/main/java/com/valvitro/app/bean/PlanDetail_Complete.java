/*
 * Row of the plandetail_complete table in xUtils DbUtils, mapping planTypeId, planDate and
 * planStatus to columns of the same names.
 */
package com.valvitro.app.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "plandetail_complete")
public class PlanDetail_Complete {

	/**
	 * The key column id has no getter or setter, so outside the class it is reached only through
	 * reflection.
	 */
	@Id(column = "id")
	private int id;

	@Column(column = "planTypeId")
	private String planTypeId;
	@Column(column = "planDate")
	private String planDate;
	@Column(column = "planStatus")
	private String planStatus;

	/** 获取planTypeId的值 */
	public String getPlanTypeId() {
		return planTypeId;
	}

	/** 设置planTypeId的值 */
	public void setPlanTypeId(String planTypeId) {
		this.planTypeId = planTypeId;
	}

	/** 获取planDate的值 */
	public String getPlanDate() {
		return planDate;
	}

	/** 设置planDate的值 */
	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	/** 获取planStatus的值 */
	public String getPlanStatus() {
		return planStatus;
	}

	/** 设置planStatus的值 */
	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}

}
