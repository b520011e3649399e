/*
 * Request body carrying a business type and the id of the test record to fetch, set through the
 * constructor or the setters.
 */
package com.valvitro.app.request;

public class VoA02030201In {

	public VoA02030201In() {
		super();
	}

	/**
	 * The argument order is busiType, then testRecordId; the no-arg constructor leaves both null.
	 */
	public VoA02030201In(String busiType, String testRecordId) {
		super();
		this.busiType = busiType;
		this.testRecordId = testRecordId;
	}

	/*业务类型*/
	private String busiType ;
	/*测试记录id*/
	private String testRecordId ;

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
	
}
