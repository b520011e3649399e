/*
 * Wraps one ArrayList of VoA07010101OutExt entries. The setter takes the concrete ArrayList type
 * and keeps the caller's reference rather than a copy.
 */
package com.valvitro.app.request;

import java.util.ArrayList;

public class VoA07010101Out {
	/** 我的问答集合 */
	private ArrayList<VoA07010101OutExt> myQuestionList;

	public ArrayList<VoA07010101OutExt> getMyQuestionList() {
		return myQuestionList;
	}

	public void setMyQuestionList(ArrayList<VoA07010101OutExt> myQuestionList) {
		this.myQuestionList = myQuestionList;
	}

}
