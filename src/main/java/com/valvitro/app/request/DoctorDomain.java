package com.valvitro.app.request;

/**
 * One expert in the doctor list.
 */
public class DoctorDomain {
	// 医生id
	private String doctorId;
	// 医生姓名
	private String doctorName;
	// 职称
	private String jobTitle;
	// 简介
	private String sortResume;
	// 头像地址
	private String headPic;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getSortResume() {
		return sortResume;
	}

	public void setSortResume(String sortResume) {
		this.sortResume = sortResume;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
}
