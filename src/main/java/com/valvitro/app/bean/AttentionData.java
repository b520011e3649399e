/*
 * Read-only view of one contact: five String fields with getters only, and no setter or
 * constructor assigns them, so each stays null unless something fills the fields reflectively.
 */
package com.valvitro.app.bean;

/**
 * 关注的人基本信息
 */
public class AttentionData {

	/** 联系人系统用户id */
	private String contactSysUserId;
	/** 联系人名字 */
	private String contactName;
	/** 联系人手机号 */
	private String contactMobile;
	/** 监护人的头像路径 */
	private String contactImgUrl;
	/** 关联标识 */
	private String nexusFlag;

	public String getContactSysUserId() {
		return contactSysUserId;
	}
	public String getContactName() {
		return contactName;
	}
	public String getContactMobile() {
		return contactMobile;
	}
	public String getContactImgUrl() {
		return contactImgUrl;
	}
	public String getNexusFlag() {
		return nexusFlag;
	}

	

	

}
