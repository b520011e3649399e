package com.valvitro.app.bean;

import java.io.Serializable;

/**
 * One step of the eye exercises: background animation, title, description and audio resource ids.
 * Serializable, as the step fragment saves it in its state.
 */
public class ExerisesStep implements Serializable {
	private static final long serialVersionUID = 1L;
	// 背景动画
	private int imgViewId;
	// 标题
	private int titleId;
	// 描述
	private int descId;
	// 音频
	private int resId;

	/**
	 * All four values are resource ids. Ids can change between builds, so a step restored from
	 * state after an update may point elsewhere.
	 */
	public int getImgViewId() {
		return imgViewId;
	}

	public void setImgViewId(int imgViewId) {
		this.imgViewId = imgViewId;
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public int getDescId() {
		return descId;
	}

	public void setDescId(int descId) {
		this.descId = descId;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
