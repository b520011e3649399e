/*
 * Plain holder for one plan item instance: its own id, the id of the item definition it comes
 * from, and an execution time string. No value is checked or converted.
 */
package com.valvitro.app.request;

public class PlanInstItemDomain {

	private String planInstItemId;
	
	private String planDefineItemId;
	
	/**
	 * The execution time stays a string, so no date parsing or format check happens here.
	 */
	private String itemExecuteTime;

	public String getItemExecuteTime() {
		return itemExecuteTime;
	}

	public void setItemExecuteTime(String itemExecuteTime) {
		this.itemExecuteTime = itemExecuteTime;
	}

	public String getPlanDefineItemId() {
		return planDefineItemId;
	}

	public void setPlanDefineItemId(String planDefineItemId) {
		this.planDefineItemId = planDefineItemId;
	}

	public String getPlanInstItemId() {
		return planInstItemId;
	}

	public void setPlanInstItemId(String planInstItemId) {
		this.planInstItemId = planInstItemId;
	}
	
	
	
}
