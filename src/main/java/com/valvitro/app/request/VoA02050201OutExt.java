package com.valvitro.app.request;

/**
 * One followed contact.
 */
public class VoA02050201OutExt {
	// 联系人用户id
	private String contactSysUserId;
	// 联系人姓名
	private String contactName;
	// 联系人电话
	private String contactMobile;
	// 联系人头像
	private String contactImgUrl;
	// 关系状态 A:已授权 N:未授权
	private String nexusFlag;

	public String getContactSysUserId() {
		return contactSysUserId;
	}

	public void setContactSysUserId(String contactSysUserId) {
		this.contactSysUserId = contactSysUserId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public String getContactImgUrl() {
		return contactImgUrl;
	}

	public void setContactImgUrl(String contactImgUrl) {
		this.contactImgUrl = contactImgUrl;
	}

	public String getNexusFlag() {
		return nexusFlag;
	}

	public void setNexusFlag(String nexusFlag) {
		this.nexusFlag = nexusFlag;
	}
}
