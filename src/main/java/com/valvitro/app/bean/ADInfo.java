package com.valvitro.app.bean;

/**
 * One banner: its picture and the link or article id it opens.
 */
public class ADInfo {
	// 链接或文章id
	private String adUrl;
	// 图片地址
	private String imgUrl;

	/**
	 * This may be an article id rather than a link, so it need not parse as a URL.
	 */
	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
