/*
 * Holds one eye-exam record: a set of left and right eye readings, a date, an exam id and a list
 * of AdviceChildDetailInfo entries, each reached through a plain getter and setter pair. Every
 * reading is kept as a String, so no parsing, range check or unit conversion happens here, and any
 * text the caller supplies is stored unchanged.
 */
package com.valvitro.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *验光配镜数据实体类
 */
public class AdviceBaseDetailInfo implements Serializable{



	private String leftAxis;// 左眼轴位
	private String leftCylinder;// 左眼柱镜
	private String leftSph;// 左眼球弧
	private String leftResult;// 左眼视力测试结果
	private String rightAxis;// 右眼轴位
	private String rightCylinder;// 右眼柱镜
	private String rightSph;// 右眼球弧
	private String rightResult;// 右眼视力测试结果
	private String adviceDate;// 记录日期
	private String opticExamId;// 验光记录id
	/**
	 * Because the class is Serializable, serializing an instance with a non-null list only
	 * succeeds if every AdviceChildDetailInfo element is itself serializable.
	 */
	private ArrayList<AdviceChildDetailInfo> medicalAdvice;// 验光人员建议

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object; it is null until setMedicalAdvice is called.
	 */
	public ArrayList<AdviceChildDetailInfo> getMedicalAdvice() {
		return medicalAdvice;
	}

	public void setMedicalAdvice(ArrayList<AdviceChildDetailInfo> medicalAdvice) {
		this.medicalAdvice = medicalAdvice;
	}

	public String getAdviceDate() {
		return adviceDate;
	}

	public void setAdviceDate(String adviceDate) {
		this.adviceDate = adviceDate;
	}

	public String getLeftAxis() {
		return leftAxis;
	}

	public void setLeftAxis(String leftAxis) {
		this.leftAxis = leftAxis;
	}

	public String getLeftCylinder() {
		return leftCylinder;
	}

	public void setLeftCylinder(String leftCylinder) {
		this.leftCylinder = leftCylinder;
	}

	public String getLeftSph() {
		return leftSph;
	}

	public void setLeftSph(String leftSph) {
		this.leftSph = leftSph;
	}

	public String getLeftResult() {
		return leftResult;
	}

	public void setLeftResult(String leftResult) {
		this.leftResult = leftResult;
	}

	public String getRightAxis() {
		return rightAxis;
	}

	public void setRightAxis(String rightAxis) {
		this.rightAxis = rightAxis;
	}

	public String getRightCylinder() {
		return rightCylinder;
	}

	public void setRightCylinder(String rightCylinder) {
		this.rightCylinder = rightCylinder;
	}

	public String getRightSph() {
		return rightSph;
	}

	public void setRightSph(String rightSph) {
		this.rightSph = rightSph;
	}

	public String getRightResult() {
		return rightResult;
	}

	public void setRightResult(String rightResult) {
		this.rightResult = rightResult;
	}

	public String getOpticExamId() {
		return opticExamId;
	}

	public void setOpticExamId(String opticExamId) {
		this.opticExamId = opticExamId;
	}
}
