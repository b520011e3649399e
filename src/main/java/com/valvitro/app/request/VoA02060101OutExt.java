/*
 * Pairs an id with a title for one entry. Both constructors and the setters just store the
 * strings, and the no-argument form leaves both null.
 */
package com.valvitro.app.request;

public class VoA02060101OutExt {
	// 诊疗人员主键ID
	private String medicalAdviceId;
	// 诊疗人员姓名
	private String medicalAdviceTitle;
	
	public VoA02060101OutExt(){
	}
	
	/**
	 * The id comes first and the title second. Because both are Strings, swapping them still
	 * compiles and goes unnoticed.
	 */
	public VoA02060101OutExt(String medicalAdviceId, String medicalAdviceTitle){
		this.medicalAdviceId = medicalAdviceId;
		this.medicalAdviceTitle = medicalAdviceTitle;
	}
	
	public String getMedicalAdviceId() {
		return medicalAdviceId;
	}
	public void setMedicalAdviceId(String medicalAdviceId) {
		this.medicalAdviceId = medicalAdviceId;
	}
	public String getMedicalAdviceTitle() {
		return medicalAdviceTitle;
	}
	public void setMedicalAdviceTitle(String medicalAdviceTitle) {
		this.medicalAdviceTitle = medicalAdviceTitle;
	}

}
