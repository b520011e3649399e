package com.valvitro.app.bean;

import java.io.Serializable;

/**
 * One entry of the doctor-advice list; Serializable, as it travels in Intent extras.
 */
public class AdviceBaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 测试记录id
	private String testRecordId;
	// 标题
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
