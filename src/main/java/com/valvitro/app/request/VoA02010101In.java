package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Logout request.
 */
public class VoA02010101In extends BaseInVo {
	// 业务类型
	private String busiType;
	// 推送客户端id
	private String thirdAppUserId;
	// 用户id
	private String userId;

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public String getThirdAppUserId() {
		return thirdAppUserId;
	}

	public void setThirdAppUserId(String thirdAppUserId) {
		this.thirdAppUserId = thirdAppUserId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public TypeReference<VoA02010101In> getType() {
		return new TypeReference<VoA02010101In>() {
		};
	}
}
