package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Makes one guardian the current one.
 */
public class VoA02050803In extends BaseInVo {
	// 用户id
	private String userId;
	// 监护人用户id
	private String guardianUserId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGuardianUserId() {
		return guardianUserId;
	}

	public void setGuardianUserId(String guardianUserId) {
		this.guardianUserId = guardianUserId;
	}

	@Override
	public TypeReference<VoA02050803In> getType() {
		return new TypeReference<VoA02050803In>() {
		};
	}
}
