/*
 * Request pair of a busiType and a dictCode, both Strings; the two-argument constructor sets both,
 * the no-argument one leaves them null for the setters.
 */
package com.valvitro.app.bean;

/**
 *请求类型   字典
 */
public class MineRequestDictInfo {

	private String busiType;
	
	private String dictCode;
	
	public MineRequestDictInfo (){
		
	}
	
	
	
	public MineRequestDictInfo(String busiType, String dictCode) {
		super();
		this.busiType = busiType;
		this.dictCode = dictCode;
	}
	/** 获取busiType的值 */
	public String getBusiType() {
		return busiType;
	}
	/** 设置busiType的值 */
	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}
	/** 获取dictCode的值 */
	public String getDictCode() {
		return dictCode;
	}
	/** 设置dictCode的值 */
	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}
	
	
}
