package com.valvitro.app.request;

/**
 * One plan item the user has on the server; remindTime is kept as the raw text the server sends.
 */
public class CustCarePlanDomain {
	// 计划id
	private String custCatePlanId;
	// 计划项目id
	private String itemId;
	// 计划实例项目id
	private String planInstItemId;
	// 提醒时间
	private String remindTime;
	// 创建时间
	private String createTime;

	/**
	 * The field is spelt custCatePlanId to match the reply's key, so renaming it stops binding.
	 * remindTime is raw text and must be parsed where it is used.
	 */
	public String getCustCatePlanId() {
		return custCatePlanId;
	}

	public void setCustCatePlanId(String custCatePlanId) {
		this.custCatePlanId = custCatePlanId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getPlanInstItemId() {
		return planInstItemId;
	}

	public void setPlanInstItemId(String planInstItemId) {
		this.planInstItemId = planInstItemId;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
