package com.valvitro.app.bean;

import java.util.List;

/**
 * One colour-vision plate: its picture file name and its four answers.
 */
public class ColorTestInfo {
	// 图片文件名
	private String pic;
	// 答案
	private List<ColorAnswerInfo> answers;

	/**
	 * This is a file name, not a path. answers stays null until it is set.
	 */
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public List<ColorAnswerInfo> getAnswers() {
		return answers;
	}

	public void setAnswers(List<ColorAnswerInfo> answers) {
		this.answers = answers;
	}
}
