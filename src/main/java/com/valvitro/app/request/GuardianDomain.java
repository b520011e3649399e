package com.valvitro.app.request;

/**
 * Plain holder for one guardian entry: link id, guardian user id, remark, mobile, image URL and
 * default flag, all strings. Each value is set and returned unchanged through its accessor pair.
 */
public class GuardianDomain {

	private String userGuardianId ;
	private String guardianUserId ;
	private String remark ;
	private String guardianMobile ;
	public String getUserGuardianId() {
		return userGuardianId;
	}
	public void setUserGuardianId(String userGuardianId) {
		this.userGuardianId = userGuardianId;
	}
	public String getGuardianUserId() {
		return guardianUserId;
	}
	public void setGuardianUserId(String guardianUserId) {
		this.guardianUserId = guardianUserId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getGuardianMobile() {
		return guardianMobile;
	}
	public void setGuardianMobile(String guardianMobile) {
		this.guardianMobile = guardianMobile;
	}
	public String getGuardianImgUrl() {
		return guardianImgUrl;
	}
	public void setGuardianImgUrl(String guardianImgUrl) {
		this.guardianImgUrl = guardianImgUrl;
	}
	/**
	 * isDefault is a string, so callers test it by text comparison.
	 */
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	/**
	 * These two fields sit after the accessors; in Java their position does not affect the
	 * accessors.
	 */
	private String guardianImgUrl ;
	private String isDefault;
	
	
	
	
}
