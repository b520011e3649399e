package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;
import java.util.List;

/**
 * Records completion results of plan items.
 */
public class VoA06010701In extends BaseInVo {
	// 用户id
	private String userId;
	// 完成结果
	private List<PlanInstResultDomain> list;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<PlanInstResultDomain> getList() {
		return list;
	}

	public void setList(List<PlanInstResultDomain> list) {
		this.list = list;
	}

	@Override
	public TypeReference<VoA06010701In> getType() {
		return new TypeReference<VoA06010701In>() {
		};
	}
}
