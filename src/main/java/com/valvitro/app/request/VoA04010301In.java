/*
 * Input bean with no fields of its own; getType returns a raw fastjson TypeReference built for
 * this class.
 */
package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

public class VoA04010301In extends BaseInVo{
	@Override
	public TypeReference getType() {
		return new TypeReference<VoA04010301In>() {
		};
	}

}
