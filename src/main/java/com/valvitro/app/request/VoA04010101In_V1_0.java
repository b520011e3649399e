package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;

/**
 * Paged request for the expert list of a city.
 */
public class VoA04010101In_V1_0 extends BaseInVo {
	// 城市
	private String city;
	// 客户id
	private String custId;
	// 页码
	private int pageNum;
	// 每页条数
	private int rowNum;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	@Override
	public TypeReference<VoA04010101In_V1_0> getType() {
		return new TypeReference<VoA04010101In_V1_0>() {
		};
	}
}
