package com.valvitro.app.request;

/**
 * Paged request for the details and doctor advice of one test record.
 */
public class VoA02060201In {
	// 业务类型
	private String busiType;
	// 用户id
	private String userId;
	// 测试记录id
	private String testRecordId;
	// 页码
	private int pageNum;
	// 每页条数
	private int rowNum;

	public VoA02060201In() {
	}

	public VoA02060201In(String busiType, String userId, String testRecordId, int pageNum, int rowNum) {
		this.busiType = busiType;
		this.userId = userId;
		this.testRecordId = testRecordId;
		this.pageNum = pageNum;
		this.rowNum = rowNum;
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

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}
}
