/*
 * Request for one page of the user's records: busiType and userId from the parent, plus a page
 * number and a page size.
 */
package com.valvitro.app.bean;

/**
 * Paged request on the user's records.
 */
public class MineRequestPageInfo extends MineRequestInfo {
	// 页码
	private int pageNum;
	// 每页条数
	private int rowNum;

	/**
	 * The only constructor, so every paged request is built with all four values, which are stored
	 * as given.
	 */
	public MineRequestPageInfo(String busiType, String userId, int pageNum, int rowNum) {
		super(busiType, userId);
		this.pageNum = pageNum;
		this.rowNum = rowNum;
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
