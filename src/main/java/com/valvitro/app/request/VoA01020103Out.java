package com.valvitro.app.request;

import java.io.Serializable;

/**
 * Child profile: avatar, name, phone and current guardian.
 */
public class VoA01020103Out implements Serializable {
	private static final long serialVersionUID = 1L;
	// 头像地址
	private String imgUrl;
	// 姓名
	private String realName;
	// 电话
	private String mobile;
	// 当前监护人
	private String defaultGuardianName;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDefaultGuardianName() {
		return defaultGuardianName;
	}

	public void setDefaultGuardianName(String defaultGuardianName) {
		this.defaultGuardianName = defaultGuardianName;
	}
}
