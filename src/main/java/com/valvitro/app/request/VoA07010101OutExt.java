package com.valvitro.app.request;

/**
 * One filled-in questionnaire of the user.
 */
public class VoA07010101OutExt {
	// 用户调查表id
	private String myQuestionnaireId;
	// 标题
	private String title;
	// 得分
	private String score;
	// 建议
	private String advice;
	// 测评时间
	private String questionnaireDate;

	public String getMyQuestionnaireId() {
		return myQuestionnaireId;
	}

	public void setMyQuestionnaireId(String myQuestionnaireId) {
		this.myQuestionnaireId = myQuestionnaireId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public String getQuestionnaireDate() {
		return questionnaireDate;
	}

	public void setQuestionnaireDate(String questionnaireDate) {
		this.questionnaireDate = questionnaireDate;
	}
}
