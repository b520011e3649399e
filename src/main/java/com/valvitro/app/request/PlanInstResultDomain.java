/*
 * Plain holder for one plan result: result date, actual execution date, plan id, item id,
 * completion status and the result's own id. All values are strings, stored and returned as given,
 * with no checks or conversion.
 */
package com.valvitro.app.request;

public class PlanInstResultDomain {

	private String resultDate;

	private String realExecuteDate;

	private String planId;

	private String itemId;

	/**
	 * The completion status is a string, so callers compare it as text. It is null until set.
	 */
	private String complateSts;

	/**
	 * Id of this result record, distinct from planId and itemId, which point to what the result
	 * belongs to.
	 */
	private String planInstResultId;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getResultDate() {
		return resultDate;
	}

	public void setResultDate(String resultDate) {
		this.resultDate = resultDate;
	}

	public String getRealExecuteDate() {
		return realExecuteDate;
	}

	public void setRealExecuteDate(String realExecuteDate) {
		this.realExecuteDate = realExecuteDate;
	}

	public String getComplateSts() {
		return complateSts;
	}

	public void setComplateSts(String complateSts) {
		this.complateSts = complateSts;
	}

	public String getPlanInstResultId() {
		return planInstResultId;
	}

	public void setPlanInstResultId(String planInstResultId) {
		this.planInstResultId = planInstResultId;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

}
