package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Request for the user's guardian list.
 */
public class VoA02050801In extends BaseInVo {
	// 用户id
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public TypeReference<VoA02050801In> getType() {
		return new TypeReference<VoA02050801In>() {
		};
	}
}
