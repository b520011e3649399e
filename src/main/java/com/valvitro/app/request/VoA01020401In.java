/*
 * Request body naming a business type and a dictionary code, both strings, settable through the
 * constructor or the setters.
 */
package com.valvitro.app.request;

public class VoA01020401In {

	/**业务类型**/
	private String busiType ;

	public VoA01020401In(String busiType, String dictCode) {
		super();
		this.busiType = busiType;
		this.dictCode = dictCode;
	}

	/**
	 * Leaves busiType and dictCode null until the setters run.
	 */
	public VoA01020401In() {
		super();
	}
	/**字典编码**/
	private String dictCode;

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}
	
}
