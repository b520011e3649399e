package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Uploads one image as Base64 text with its file suffix.
 */
public class VoA01010209In extends BaseInVo {
	// 用户id
	private String userId;
	// 图片Base64内容
	private String strJson;
	// 文件后缀
	private String fix;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStrJson() {
		return strJson;
	}

	public void setStrJson(String strJson) {
		this.strJson = strJson;
	}

	public String getFix() {
		return fix;
	}

	public void setFix(String fix) {
		this.fix = fix;
	}

	@Override
	public TypeReference<VoA01010209In> getType() {
		return new TypeReference<VoA01010209In>() {
		};
	}
}
