package com.valvitro.app.request;

/**
 * Result of one questionnaire: score, conclusion and description.
 */
public class VoA07010401Out {
	// 得分
	private int score;
	// 结论
	private String result;
	// 描述
	private String describe;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
