/*
 * xUtils row type for the plansavebean table in plan_db.db, tracking a plan's running state and
 * its start, current and accumulated execution times. PlanDbUtils saves, looks up and deletes
 * these rows by planTypeId rather than by the auto-increment id. Its two update helpers write only
 * planStartTime or planTotalExeTime, each together with planState.
 */
package com.valvitro.app.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 暂时保存的计划
 */
@Table(name = "plansavebean")
public class PlanSaveBean {
	/**
	 * 自增id
	 */
	@Id(column = "id")
	private int id;
	/**
	 * 计划类型id
	 */
	@Column(column = "planTypeId")
	private String planTypeId;
	/**
	 * 计划类型内容
	 */
	@Column(column = "planTypeName")
	private String planTypeName;
	/**
	 * 计划状态
	 */
	@Column(column = "planState")
	private boolean planState;
	/**
	 * 计划网络状态
	 */
	@Column(column = "planNetState")
	private boolean planNetState;
	/**
	 * 计划开始执行的时间
	 */
	@Column(column = "planStartTime")
	private Long planStartTime;
	/**
	 * 计划执行计时时间
	 */
	@Column(column = "planExeTime")
	private Long planExeTime;
	/**
	 * 计划上次结束之前总计执行时间
	 */
	@Column(column = "planTotalExeTime")
	private Long planTotalExeTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlanTypeId() {
		return planTypeId;
	}

	public void setPlanTypeId(String planTypeId) {
		this.planTypeId = planTypeId;
	}

	public boolean isPlanState() {
		return planState;
	}

	
	public void setPlanState(boolean planState) {
		this.planState = planState;
	}

	public boolean isPlanNetState() {
		return planNetState;
	}

	public void setPlanNetState(boolean planNetState) {
		this.planNetState = planNetState;
	}

	/**
	 * The time fields are boxed Longs and stay null until set, so unboxing an unset value throws
	 * NullPointerException.
	 */
	public Long getPlanStartTime() {
		return planStartTime;
	}

	/**
	 * Only updatePlanSaveBean_Starttime persists a changed start time on an existing row, and it
	 * writes planState along with it.
	 */
	public void setPlanStartTime(Long planStartTime) {
		this.planStartTime = planStartTime;
	}

	public Long getPlanExeTime() {
		return planExeTime;
	}

	public void setPlanExeTime(Long planExeTime) {
		this.planExeTime = planExeTime;
	}

	public Long getPlanTotalExeTime() {
		return planTotalExeTime;
	}

	/**
	 * Persisted on an existing row only through updatePlanSaveBean_Totaltime, which also writes
	 * planState; planExeTime is written by neither update helper.
	 */
	public void setPlanTotalExeTime(Long planTotalExeTime) {
		this.planTotalExeTime = planTotalExeTime;
	}

	public String getPlanTypeName() {
		return planTypeName;
	}

	public void setPlanTypeName(String planTypeName) {
		this.planTypeName = planTypeName;
	}
}
