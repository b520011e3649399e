package com.valvitro.app.request;

import com.valvitro.app.bean.MineRequestInfo;

/**
 * Deletes one eye-test record.
 */
public class VoA02030102In extends MineRequestInfo {
	// 测试记录id
	private String testRecordId;

	public VoA02030102In(String busiType, String userId, String testRecordId) {
		super(busiType, userId);
		this.testRecordId = testRecordId;
	}

	public String getTestRecordId() {
		return testRecordId;
	}

	public void setTestRecordId(String testRecordId) {
		this.testRecordId = testRecordId;
	}
}
