/*
 * Read-only record pairing a contact with one set of left and right eye readings, an examiner's
 * name, image path and advice, and two completion rates. Only getters exist, so every field keeps
 * its default (null for strings, 0 for the rates) unless written reflectively.
 */
package com.valvitro.app.bean;

/**
 * 关注详情列表
*                       
 */
public class AttentionDetailData {

	/** 记录日期 */
	private String operateDate;
	/**
	 * Kept apart from operateDate; nothing in the class relates or orders the two dates.
	 */
	private String adviceDate;
	/** 联系人系统用户id */
	private String contactSysUserId;
	/** 联系人名字 */
	private String contactName;
	/** 联系人的头像的路径 */
	private String contactImgUrl;
	
	/** 左眼SPH(球镜) */
	private String leftSph;
	/** 左眼CYL(柱镜) */
	private String leftCylinder;
	/** 左眼AXIS(轴位) */
	private String leftAxis;
	/** 左眼VISION(视力) */
	private String leftResult;
	
	/** 右眼SPH(球镜) */
	private String rightSph;
	/** 右眼CYL(柱镜) */
	private String rightCylinder;
	/** 右眼AXIS(轴位) */
	private String rightAxis;
	/** 右眼VISION(视力) */
	private String rightResult;
	
	/** 验光人员名字 */
	private String doctorName;
	/** 验光人员头像路径 */
	private String doctorImgUrl;
	/** 验光人员建议 */
	private String doctorAdvice;
	/** 近视护理计划完成率 */
	private int eyeCarePlanCompleteRate;
	/** 眼贴戴完成率 */
	private int contactLensWearCompleteRate;
	
	
	public String getOperateDate() {
		return operateDate;
	}
	public String getAdviceDate() {
		return adviceDate;
	}
	public String getContactSysUserId() {
		return contactSysUserId;
	}
	public String getContactName() {
		return contactName;
	}
	public String getContactImgUrl() {
		return contactImgUrl;
	}
	/**
	 * Eye readings come back as the raw strings held, so callers must parse them before doing any
	 * arithmetic.
	 */
	public String getLeftSph() {
		return leftSph;
	}
	public String getLeftCylinder() {
		return leftCylinder;
	}
	public String getLeftAxis() {
		return leftAxis;
	}
	public String getLeftResult() {
		return leftResult;
	}
	public String getRightSph() {
		return rightSph;
	}
	public String getRightCylinder() {
		return rightCylinder;
	}
	public String getRightAxis() {
		return rightAxis;
	}
	public String getRightResult() {
		return rightResult;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public String getDoctorImgUrl() {
		return doctorImgUrl;
	}
	public String getDoctorAdvice() {
		return doctorAdvice;
	}
	/**
	 * A plain int, so a missing value and a real rate of 0 both read as 0, and nothing here limits
	 * it to 0 to 100.
	 */
	public int getEyeCarePlanCompleteRate() {
		return eyeCarePlanCompleteRate;
	}
	public int getContactLensWearCompleteRate() {
		return contactLensWearCompleteRate;
	}

	
}
