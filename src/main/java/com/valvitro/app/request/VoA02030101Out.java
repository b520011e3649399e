/*
 * Response holding the list of test records as EyeBaseInfo objects, set through the constructor or
 * the setter.
 */
package com.valvitro.app.request;

import com.valvitro.app.bean.EyeBaseInfo;

import java.util.ArrayList;

/**
 * type:1 测试记录列表 <br/>
 * <br/>
 */
public class VoA02030101Out {

	public VoA02030101Out() {
		super();
	}

	/**
	 * Keeps the given list reference directly; with the no-arg constructor testRecords stays null.
	 */
	public VoA02030101Out(ArrayList<EyeBaseInfo> testRecords) {
		super();
		this.testRecords = testRecords;
	}

	/* 测试记录列表 */
	private ArrayList<EyeBaseInfo> testRecords;

	public ArrayList<EyeBaseInfo> getTestRecords() {
		return testRecords;
	}

	public void setTestRecords(ArrayList<EyeBaseInfo> testRecords) {
		this.testRecords = testRecords;
	}

}
