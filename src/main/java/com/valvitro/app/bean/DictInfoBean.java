/*
 * One dictionary item as a code and name pair of Strings.
 */
package com.valvitro.app.bean;

/**
 * 字典
*                       
 */
public class DictInfoBean {

	private String dictItemCode;
	
	/**
	 * Its accessors are getDictUtemName and setDictUtemName, following this exact spelling.
	 */
	private String dictUtemName;
	
	/**
	 * Leaves both fields null, to be filled through the setters.
	 */
	public DictInfoBean(){
		
	}
	
	public DictInfoBean(String dictItemCode, String dictUtemName) {
		super();
		this.dictItemCode = dictItemCode;
		this.dictUtemName = dictUtemName;
	}
	
	/** 获取dictItemCode的值 */
	public String getDictItemCode() {
		return dictItemCode;
	}
	/** 设置dictItemCode的值 */
	public void setDictItemCode(String dictItemCode) {
		this.dictItemCode = dictItemCode;
	}
	/** 获取dictUtemName的值 */
	public String getDictUtemName() {
		return dictUtemName;
	}
	/** 设置dictUtemName的值 */
	public void setDictUtemName(String dictUtemName) {
		this.dictUtemName = dictUtemName;
	}
	
	
}
