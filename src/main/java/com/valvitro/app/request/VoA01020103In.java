package com.valvitro.app.request;

/**
 * Request for the child profile.
 */
public class VoA01020103In {
	// 业务类型
	private String busiType;
	// 用户id
	private String userId;

	public VoA01020103In() {
	}

	public VoA01020103In(String busiType, String userId) {
		this.busiType = busiType;
		this.userId = userId;
	}

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
