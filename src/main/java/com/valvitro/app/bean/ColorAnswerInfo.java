package com.valvitro.app.bean;

/**
 * One answer to a colour-vision plate: its text, the score it gives and whether it is the right one.
 */
public class ColorAnswerInfo {
	// 答案
	private String answer;
	// 得分
	private int result;
	// 是否正确
	private boolean right;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * The score is a separate field from right; neither is derived from the other here.
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}
}
