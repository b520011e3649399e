package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Paged request for the user's messages of one type (U: user, S: system).
 */
public class VoA04010502In extends BaseInVo {
	// 用户id
	private String userId;
	// 消息类型
	private String msgType;
	// 页码
	private int page;
	// 每页条数
	private int rowNum;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	@Override
	public TypeReference<VoA04010502In> getType() {
		return new TypeReference<VoA04010502In>() {
		};
	}
}
