/*
 * Input bean extending BaseInVo with a user id and a flag-type string, both plain unchecked
 * Strings. getType returns a typed fastjson TypeReference for this class, so the full type is kept
 * at runtime.
 */
package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

public class VoA06011601In extends BaseInVo{
	// 用户id
	private String userId;
	//  消息类型
	private String flagType;

	public String getFlagType() {
		return flagType;
	}

	public void setFlagType(String flagType) {
		this.flagType = flagType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public TypeReference<VoA06011601In> getType() {
		return new TypeReference<VoA06011601In>() {
		};
	}
}
