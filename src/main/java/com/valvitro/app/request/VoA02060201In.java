package com.valvitro.app.request;

import com.valvitro.app.bean.MineRequestPageInfo;

/**
 * Paged request for the details and doctor advice of one test record.
 */
public class VoA02060201In extends MineRequestPageInfo {
	// 测试记录id
	private String testRecordId;

	public VoA02060201In(String busiType, String userId, String testRecordId, int pageNum, int rowNum) {
		super(busiType, userId, pageNum, rowNum);
		this.testRecordId = testRecordId;
	}

	public String getTestRecordId() {
		return testRecordId;
	}

	public void setTestRecordId(String testRecordId) {
		this.testRecordId = testRecordId;
	}
}
