package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Sends the user's feedback.
 */
public class VoA02010201In extends BaseInVo {
	// 用户id
	private String userId;
	// 设备号
	private String deviceId;
	// 反馈内容
	private String feedbackContent;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	@Override
	public TypeReference<VoA02010201In> getType() {
		return new TypeReference<VoA02010201In>() {
		};
	}
}
