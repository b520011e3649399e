/*
 * Holds the logged-in user's account data, profile and latest eye values in one flat object. Every
 * field is a String except height, which is a primitive int. The profile fields (real name, sex,
 * birthday, height, duty type, school, class, guardian name and phone) match those of
 * MineMyinfoBaseBean, so profile values can be copied across one field at a time. A Gson instance
 * such as the one in SharepreferenceTools reads and writes fields directly by name, not through
 * getters and setters.
 */
package com.valvitro.app.bean;

/**
 * The logged-in user, kept as JSON in the preferences.
 */
public class UserInfo {
	// 用户id
	private String id;
	// 客户id
	private String custId;
	// 用户名
	private String username;
	// 密码
	private String password;
	// 状态
	private String status;
	// 头像
	private String avatar;
	// 头像地址
	private String headerUrl;
	// 推送客户端id
	private String thirdAppUserId;
	// 环信账号
	private String EMChatphone;
	// 手机归属地
	private String phoneAdds;
	// 真实姓名
	private String realName;
	// 性别
	private String sex;
	// 生日
	private String birthday;
	// 身高
	private int height;
	// 职业类型
	private String dutyType;
	// 职业类型编码
	private String dutyTypeID;
	// 学校名称
	private String schoolName;
	// 班级名称
	private String className;
	// 监护人姓名
	private String guardianName;
	// 监护人电话
	private String guardianMobile;
	// 左眼裸眼视力
	private String lfnaked;
	// 右眼裸眼视力
	private String rtnaked;
	// 左眼散光
	private String lfastigmia;
	// 右眼散光
	private String rtastigmia;
	// 左眼近视
	private String lfmyopia;
	// 右眼近视
	private String rtmyopia;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public String getStatus() {
		return status;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getThirdAppUserId() {
		return thirdAppUserId;
	}

	public void setThirdAppUserId(String thirdAppUserId) {
		this.thirdAppUserId = thirdAppUserId;
	}

	/**
	 * The accessors keep the field's capitalised name. Gson uses the field name EMChatphone as the
	 * JSON key, so renaming the field changes the key, and JSON saved earlier would no longer fill
	 * it.
	 */
	public String getEMChatphone() {
		return EMChatphone;
	}

	public void setEMChatphone(String EMChatphone) {
		this.EMChatphone = EMChatphone;
	}

	public String getPhoneAdds() {
		return phoneAdds;
	}

	public void setPhoneAdds(String phoneAdds) {
		this.phoneAdds = phoneAdds;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Primitive, so JSON read back without a height leaves it at 0 rather than null.
	 */
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getDutyType() {
		return dutyType;
	}

	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	public void setDutyTypeID(String dutyTypeID) {
		this.dutyTypeID = dutyTypeID;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getGuardianName() {
		return guardianName;
	}

	public void setGuardianName(String guardianName) {
		this.guardianName = guardianName;
	}

	public String getGuardianMobile() {
		return guardianMobile;
	}

	public void setGuardianMobile(String guardianMobile) {
		this.guardianMobile = guardianMobile;
	}

	/**
	 * The eye values are kept as text, exactly as set, and are never parsed to numbers in this
	 * class; comparing or computing with them needs a conversion first.
	 */
	public String getLfnaked() {
		return lfnaked;
	}

	public void setLfnaked(String lfnaked) {
		this.lfnaked = lfnaked;
	}

	public String getRtnaked() {
		return rtnaked;
	}

	public void setRtnaked(String rtnaked) {
		this.rtnaked = rtnaked;
	}

	public String getLfastigmia() {
		return lfastigmia;
	}

	public void setLfastigmia(String lfastigmia) {
		this.lfastigmia = lfastigmia;
	}

	public String getRtastigmia() {
		return rtastigmia;
	}

	public void setRtastigmia(String rtastigmia) {
		this.rtastigmia = rtastigmia;
	}

	public String getLfmyopia() {
		return lfmyopia;
	}

	public void setLfmyopia(String lfmyopia) {
		this.lfmyopia = lfmyopia;
	}

	public String getRtmyopia() {
		return rtmyopia;
	}

	public void setRtmyopia(String rtmyopia) {
		this.rtmyopia = rtmyopia;
	}
}
