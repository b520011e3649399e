package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;
import java.util.List;

/**
 * Adds plans for the user.
 */
public class VoA06010401In extends BaseInVo {
	// 用户id
	private String userId;
	// 计划实例
	private List<PlanInstDomain> list;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<PlanInstDomain> getList() {
		return list;
	}

	public void setList(List<PlanInstDomain> list) {
		this.list = list;
	}

	@Override
	public TypeReference<VoA06010401In> getType() {
		return new TypeReference<VoA06010401In>() {
		};
	}
}
