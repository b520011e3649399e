/*
 * One test record summary: its record id and title, both strings, set through the constructor or
 * the setters.
 */
package com.valvitro.app.request;

/**
 * 测试记录列表
 */
public class VoA02030101OutExt {

	public VoA02030101OutExt() {
		super();
	}

	/**
	 * The argument order is id first, then title; both fields stay null with the no-arg
	 * constructor.
	 */
	public VoA02030101OutExt(String testRecordId, String title) {
		super();
		this.testRecordId = testRecordId;
		this.title = title;
	}

	/* 主键TestRecord id */
	private String testRecordId;
	/* title */
	private String title;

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
