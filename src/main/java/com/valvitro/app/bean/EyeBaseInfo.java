/*
 * Pair of a testRecordId and a title.
 */
package com.valvitro.app.bean;

import java.io.Serializable;

/**
 * Serializable with only String fields, so an instance can be written to an ObjectOutputStream as
 * it is.
 */
public class EyeBaseInfo implements Serializable{

	/*"testRecordId":"预约ID"
	"title":"标题"*/
	private String testRecordId;
	private String title;
	
	
	
	
	
	/**
	 * Leaves both fields null; the two-argument constructor sets them together.
	 */
	public EyeBaseInfo() {
		super();
	}

	public EyeBaseInfo(String testRecordId, String title) {
		super();
		this.testRecordId = testRecordId;
		this.title = title;
	}

	public String getTestRecordId() {
		return testRecordId;
	}
	public void setTestRecordId(String testRecordId) {
		this.testRecordId = testRecordId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	
}
