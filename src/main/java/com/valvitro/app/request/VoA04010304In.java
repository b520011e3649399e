/*
 * Input bean extending BaseInVo with one third-session id string; getType returns a raw fastjson
 * TypeReference for this class.
 */
package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

public class VoA04010304In extends BaseInVo {
	private String thirdSessionId;
	public String getThirdSessionId() {
		return thirdSessionId;
	}

	public void setThirdSessionId(String thirdSessionId) {
		this.thirdSessionId = thirdSessionId;
	}

	@Override
	public TypeReference getType() {
		return new TypeReference<VoA04010304In>() {
		};
	}

}
