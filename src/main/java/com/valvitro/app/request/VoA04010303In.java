/*
 * Input bean extending BaseInVo with one consulting id. getType returns a raw TypeReference built
 * for this exact class, so fastjson sees its full type.
 */
package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

public class VoA04010303In extends BaseInVo {
	private String consultingId;

	public String getConsultingId() {
		return consultingId;
	}

	public void setConsultingId(String consultingId) {
		this.consultingId = consultingId;
	}

	@Override
	public TypeReference getType() {
		return new TypeReference<VoA04010303In>() {
		};
	}

}
