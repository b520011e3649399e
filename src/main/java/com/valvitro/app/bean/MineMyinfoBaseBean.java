/*
 * Profile fields of the user, all Strings except height. Because it extends MineRequestInfo,
 * busiType and userId sit beside these fields in the same object.
 */
package com.valvitro.app.bean;

/**
 * The user's profile, as loaded and as sent when saved (with the request's busiType and userId).
 */
public class MineMyinfoBaseBean extends MineRequestInfo {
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
	// 学校名称
	private String schoolName;
	// 班级名称
	private String className;
	// 监护人姓名
	private String guardianName;
	// 监护人电话
	private String guardianMobile;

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
	 * Height is a primitive int, so an unset height is 0, not null, and cannot be told apart from
	 * an explicit 0.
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
}
