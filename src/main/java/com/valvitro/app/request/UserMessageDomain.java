package com.valvitro.app.request;

/**
 * One message of the message centre; objType says what objId points to ("msg" or "plan").
 */
public class UserMessageDomain {
	// 对象类型
	private String objType;
	// 对象id
	private String objId;
	// 消息标题
	private String msgTitle;
	// 消息时间
	private String msgCreateDate;
	// 消息内容
	private String msgContent;
	// 是否已读 N:未读
	private String isRead;

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgCreateDate() {
		return msgCreateDate;
	}

	public void setMsgCreateDate(String msgCreateDate) {
		this.msgCreateDate = msgCreateDate;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
