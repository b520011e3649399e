/*
 * Request body for saving a test record: business type, record id, user id, an option date, and
 * left and right sphere, cylinder and axis, all as strings. It also carries a list of attached
 * resources. There is no constructor beyond the default, so every field is null until its setter
 * runs.
 */
package com.valvitro.app.request;

import java.util.ArrayList;

public class VoA02030202In {

	private String busiType;
	
	private String testRecordId;
	
	private String userId;
	
	/**
	 * The date stays a string, so its format is whatever the caller supplies.
	 */
	private String optionDate;
	
	/**
	 * Refraction values for both eyes are strings and pass through unchanged, with no numeric or
	 * range check.
	 */
	private String leftSph;

	private String leftCylinder;
	
	private String leftAxis;
	
	private String rightSph;
	
	private String rightCylinder;
	
	private String rightAxis;
	
	/**
	 * Attached resources, each an id and an int catalog; the list stays null until setResourceList
	 * is called.
	 */
	private ArrayList<VoA02030202InExt> resourceList ;

	
	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public String getTestRecordId() {
		return testRecordId;
	}

	public void setTestRecordId(String testRecordId) {
		this.testRecordId = testRecordId;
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

	/**
	 * Stores the caller's list reference, so later changes to that list show up in this object.
	 */
	public void setResourceList(ArrayList<VoA02030202InExt> resourceList) {
		this.resourceList = resourceList;
	}
	
	
}
