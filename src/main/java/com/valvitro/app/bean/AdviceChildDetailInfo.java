/*
 * Serializable holder of one doctor's advice: the doctor's picture URL, name and advice text, each
 * with a getter and setter.
 */
package com.valvitro.app.bean;

import java.io.Serializable;

/**
 * One doctor's advice on an optometry record.
 */
public class AdviceChildDetailInfo implements Serializable {
	/**
	 * A fixed version id. Changing it makes objects serialized under the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// 医生头像
	private String doctorImgUrl;
	// 医生姓名
	private String doctorName;
	// 医生建议
	private String doctorAdvice;

	public String getDoctorImgUrl() {
		return doctorImgUrl;
	}

	public void setDoctorImgUrl(String doctorImgUrl) {
		this.doctorImgUrl = doctorImgUrl;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorAdvice() {
		return doctorAdvice;
	}

	public void setDoctorAdvice(String doctorAdvice) {
		this.doctorAdvice = doctorAdvice;
	}
}
