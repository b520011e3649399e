/*
 * Base request carrying the business type and user id; MineRequestPageInfo and MineMyinfoBaseBean
 * add their fields on top.
 */
package com.valvitro.app.bean;

/**
 * Request for the user's profile.
 */
public class MineRequestInfo {
	// 业务类型
	private String busiType;
	// 用户id
	private String userId;

	/**
	 * Leaves both fields null. MineMyinfoBaseBean declares no constructor and relies on this one.
	 */
	public MineRequestInfo() {
	}

	public MineRequestInfo(String busiType, String userId) {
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
