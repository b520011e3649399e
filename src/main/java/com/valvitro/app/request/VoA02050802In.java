package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Adds a guardian by phone number with a remark.
 */
public class VoA02050802In extends BaseInVo {
	// 用户id
	private String userId;
	// 监护人电话
	private String mobile;
	// 备注
	private String remark;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public TypeReference<VoA02050802In> getType() {
		return new TypeReference<VoA02050802In>() {
		};
	}
}
