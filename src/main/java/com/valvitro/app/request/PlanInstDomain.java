package com.valvitro.app.request;

import java.util.List;

/**
 * One plan instance sent when plans are added, with its item execute times.
 */
public class PlanInstDomain {
	// 计划实例id
	private String planInstId;
	// 计划id
	private String planId;
	// 分类
	private String catalog;
	// 计划编码
	private String planCode;
	// 计划名称
	private String planTitle;
	// 创建日期
	private String createDate;
	// 计划项目执行时间
	private List<PlanInstItemDomain> itemExecuteTime;

	public String getPlanInstId() {
		return planInstId;
	}

	public void setPlanInstId(String planInstId) {
		this.planInstId = planInstId;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getPlanCode() {
		return planCode;
	}

	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}

	public String getPlanTitle() {
		return planTitle;
	}

	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public List<PlanInstItemDomain> getItemExecuteTime() {
		return itemExecuteTime;
	}

	public void setItemExecuteTime(List<PlanInstItemDomain> itemExecuteTime) {
		this.itemExecuteTime = itemExecuteTime;
	}
}
