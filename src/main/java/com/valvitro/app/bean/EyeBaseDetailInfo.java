/*
 * Holds one fitting record: per-eye readings and a description for each eye, three separate dates
 * and two identifiers, each with a getter and setter. Every value is a String stored as given,
 * with no parsing or checks, and the class is not Serializable, so passing it to an
 * ObjectOutputStream throws NotSerializableException.
 */
package com.valvitro.app.bean;

/**
 * 验配实体类
 */
public class EyeBaseDetailInfo {



	private String leftAxis;// 左眼轴位
	private String leftCylinder;// 左眼柱镜
	private String leftSph;// 左眼球弧
	private String leftResult;// 左眼视力测试结果
	/**
	 * Each eye has its own description field, so a change to one side never touches the other.
	 */
	private String leftDescription;// 左眼验配详情(镀架、镜片名称)
	private String rightAxis;// 右眼轴位
	private String rightCylinder;// 右眼柱镜
	private String rightSph;// 右眼球弧
	private String rightResult;// 右眼视力测试结果
	private String rightDescription;// 右眼验配详情(镀架、镜片名称)
	/**
	 * adviceDate, opDate and operateDate are three independent strings; no code here orders or
	 * compares them, so a caller must pick the one it needs.
	 */
	private String adviceDate;// 验光日期
	/**
	 * opticExamId and testRecordId are kept side by side and never checked against each other, so
	 * one object can name both an exam and a fitting record.
	 */
	private String opticExamId; // 验光id
	private String opDate;// 验配日期
	private String operateDate;// 记录日期
	private String testRecordId;// 验配记录id

	public String getTestRecordId() {
		return testRecordId;
	}

	public void setTestRecordId(String testRecordId) {
		this.testRecordId = testRecordId;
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

	public String getLeftDescription() {
		return leftDescription;
	}

	public void setLeftDescription(String leftDescription) {
		this.leftDescription = leftDescription;
	}

	public String getLeftResult() {
		return leftResult;
	}

	public void setLeftResult(String leftResult) {
		this.leftResult = leftResult;
	}

	public String getLeftSph() {
		return leftSph;
	}

	public void setLeftSph(String leftSph) {
		this.leftSph = leftSph;
	}

	public String getOpDate() {
		return opDate;
	}

	public void setOpDate(String opDate) {
		this.opDate = opDate;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	public String getOpticExamId() {
		return opticExamId;
	}

	public void setOpticExamId(String opticExamId) {
		this.opticExamId = opticExamId;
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

	public String getRightDescription() {
		return rightDescription;
	}

	public void setRightDescription(String rightDescription) {
		this.rightDescription = rightDescription;
	}

	public String getRightResult() {
		return rightResult;
	}

	public void setRightResult(String rightResult) {
		this.rightResult = rightResult;
	}

	public String getRightSph() {
		return rightSph;
	}

	public void setRightSph(String rightSph) {
		this.rightSph = rightSph;
	}
}
