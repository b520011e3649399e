package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Changes the execute time of one plan item (sent as A06011606).
 */
public class VoA06011602In extends BaseInVo {
	// 用户id
	private String userId;
	// 计划项目id
	private String itemId;
	// 执行时间
	private String time;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlanInstItemId() {
		return planInstItemId;
	}

	public void setPlanInstItemId(String planInstItemId) {
		this.planInstItemId = planInstItemId;
	}

	@Override
	public TypeReference<VoA06011602In> getType() {
		return new TypeReference<VoA06011602In>() {
		};
	}
}
