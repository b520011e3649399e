/*
 * Request bean holding one questionnaire id. It can be built empty and set later, or given the id
 * at once through the one-argument constructor.
 */
package com.valvitro.app.request;

public class VoA07010401In {
	/** 用户调查表Id */
	private String myQuestionnaireId;

	public VoA07010401In() {
	}

	public VoA07010401In(String myQuestionnaireId) {
		this.myQuestionnaireId = myQuestionnaireId;
	}

	public String getMyQuestionnaireId() {
		return myQuestionnaireId;
	}

	public void setMyQuestionnaireId(String myQuestionnaireId) {
		this.myQuestionnaireId = myQuestionnaireId;
	}

}
