package com.valvitro.app.request;

/**
 * Deletes one eye-test record.
 */
public class VoA02030102In {
	// 业务类型
	private String busiType;
	// 用户id
	private String userId;
	// 测试记录id
	private String testRecordId;

	public VoA02030102In() {
	}

	public VoA02030102In(String busiType, String userId, String testRecordId) {
		this.busiType = busiType;
		this.userId = userId;
		this.testRecordId = testRecordId;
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

	public String getTestRecordId() {
		return testRecordId;
	}

	public void setTestRecordId(String testRecordId) {
		this.testRecordId = testRecordId;
	}
}
