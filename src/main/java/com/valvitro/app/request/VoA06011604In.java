package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Request for the completion calendar of one plan.
 */
public class VoA06011604In extends BaseInVo {
	// 用户id
	private String userId;
	// 计划id
	private String planId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	@Override
	public TypeReference<VoA06011604In> getType() {
		return new TypeReference<VoA06011604In>() {
		};
	}
}
