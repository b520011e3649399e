package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Deletes one plan item of the user.
 */
public class VoA06011603In extends BaseInVo {
	// 用户id
	private String userId;
	// 计划项目id
	private String itemId;
	// 计划实例项目id
	private String planInstItemId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getPlanInstItemId() {
		return planInstItemId;
	}

	public void setPlanInstItemId(String planInstItemId) {
		this.planInstItemId = planInstItemId;
	}

	@Override
	public TypeReference<VoA06011603In> getType() {
		return new TypeReference<VoA06011603In>() {
		};
	}
}
