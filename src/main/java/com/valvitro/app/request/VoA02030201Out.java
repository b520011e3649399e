/*
 * Detail of one optical exam, with left-eye and right-eye axis, cylinder, sphere, visual result
 * and description, plus visit, wearing and operation dates and ids. Every value is a string held
 * exactly as set, so no number or date is parsed, range-checked or formatted here. Callers that do
 * arithmetic or date handling must cope with null or non-numeric text.
 */
package com.valvitro.app.request;

public class VoA02030201Out {

	/**
	 * The record id has the same name and type as the testRecordId in VoA02030201In.
	 */
	private String testRecordId;
	/**就诊日期**/
	private String adviceDate;
	/**左眼柱镜轴位**/
	private String  leftAxis;
	/**左眼柱镜度数**/
	private String  leftCylinder;	
	/**左眼光镜视力描述**/
	private String  leftDescription;
	/**左眼光镜视力**/
	private String  leftResult;
	/**左眼柱镜球镜**/
	private String  leftSph;
	/**光镜配戴日期**/
	private String  opDate;
	/**操作日期**/
	private String  operateDate;
	/**门诊详细主键id**/
	private String  opticExamId;
	/**右眼柱镜轴位**/
	private String  rightAxis;
	/**右眼柱镜度数**/
	private String  rightCylinder;	
	/**右眼光镜视力描述**/
	private String  rightDescription;
	/**右眼光镜视力**/
	private String  rightResult;
	/**右眼柱镜球镜**/
	private String  rightSph;	
	
	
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
	/**
	 * Axis and cylinder are returned as stored text; converting them to numbers is up to the
	 * caller.
	 */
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
	/**
	 * The sphere value is returned exactly as set, with any sign or decimal places the text
	 * already has.
	 */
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
	/**
	 * opDate and operateDate are separate strings; neither is derived from the other.
	 */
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
	/**
	 * The right-eye accessors mirror the left-eye ones field for field, with no shared logic
	 * between them.
	 */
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
	/**
	 * The visual result and its description are independent strings; setting one leaves the other
	 * unchanged.
	 */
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
