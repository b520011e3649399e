package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Mirrors one chat message of a question to the server.
 */
public class VoA04010305In extends BaseInVo {
	// 消息内容
	private String content;
	// 环信群组id
	private String thirdSessionId;
	// 发送人
	private String userName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThirdSessionId() {
		return thirdSessionId;
	}

	public void setThirdSessionId(String thirdSessionId) {
		this.thirdSessionId = thirdSessionId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public TypeReference<VoA04010305In> getType() {
		return new TypeReference<VoA04010305In>() {
		};
	}
}
