package com.valvitro.app.request;

/**
 * Request for the user's "mine" summary.
 */
public class VoA01020101In {
	// 业务类型
	private String busiType;
	// 用户id
	private String userId;

	public VoA01020101In() {
	}

	public VoA01020101In(String busiType, String userId) {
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
