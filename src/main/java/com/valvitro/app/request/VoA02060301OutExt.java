package com.valvitro.app.request;

import java.io.Serializable;

/**
 * One image of an exam or question; Serializable, as lists of it travel in Intent extras.
 */
public class VoA02060301OutExt implements Serializable {
	private static final long serialVersionUID = 1L;
	// 图片地址
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
