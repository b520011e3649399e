package com.valvitro.app.request;

/**
 * Paged request for the user's questionnaires.
 */
public class VoA07010101In {
	// 业务类型
	private String busiType;
	// 用户id
	private String userId;
	// 页码
	private int pageNum;
	// 每页条数
	private int rowNum;

	public VoA07010101In() {
	}

	public VoA07010101In(String busiType, String userId, int pageNum, int rowNum) {
		this.busiType = busiType;
		this.userId = userId;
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
