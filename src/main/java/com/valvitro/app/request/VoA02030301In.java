package com.valvitro.app.request;

import java.util.ArrayList;

/**
 * Adds one eye-test record with its images; VoA02030202In without the record id.
 */
public class VoA02030301In {
	// 业务类型
	private String busiType;
	// 用户id
	private String userId;
	// 验光时间
	private String optionDate;
	// 左眼球镜
	private String leftSph;
	// 左眼柱镜
	private String leftCylinder;
	// 左眼轴位
	private String leftAxis;
	// 右眼球镜
	private String rightSph;
	// 右眼柱镜
	private String rightCylinder;
	// 右眼轴位
	private String rightAxis;
	// 图片资源
	private ArrayList<VoA02030202InExt> resourceList;

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOptionDate() {
		return optionDate;
	}

	public void setOptionDate(String optionDate) {
		this.optionDate = optionDate;
	}

	public String getLeftSph() {
		return leftSph;
	}

	public void setLeftSph(String leftSph) {
		this.leftSph = leftSph;
	}

	public String getLeftCylinder() {
		return leftCylinder;
	}

	public void setLeftCylinder(String leftCylinder) {
		this.leftCylinder = leftCylinder;
	}

	public String getLeftAxis() {
		return leftAxis;
	}

	public void setLeftAxis(String leftAxis) {
		this.leftAxis = leftAxis;
	}

	public String getRightSph() {
		return rightSph;
	}

	public void setRightSph(String rightSph) {
		this.rightSph = rightSph;
	}

	public String getRightCylinder() {
		return rightCylinder;
	}

	public void setRightCylinder(String rightCylinder) {
		this.rightCylinder = rightCylinder;
	}

	public String getRightAxis() {
		return rightAxis;
	}

	public void setRightAxis(String rightAxis) {
		this.rightAxis = rightAxis;
	}

	public ArrayList<VoA02030202InExt> getResourceList() {
		return resourceList;
	}

	public void setResourceList(ArrayList<VoA02030202InExt> resourceList) {
		this.resourceList = resourceList;
	}
}
