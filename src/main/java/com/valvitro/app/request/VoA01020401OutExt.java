/*
 * One dictionary entry: a code string and a display-name string, settable through the constructor
 * or the setters.
 */
package com.valvitro.app.request;

public class VoA01020401OutExt {

	
	public VoA01020401OutExt() {
		super();
	}

	/**
	 * The argument order is code first, then name; swapping them stores the values in the wrong
	 * fields.
	 */
	public VoA01020401OutExt(String dictItemCode, String dictUtemName) {
		super();
		this.dictItemCode = dictItemCode;
		this.dictUtemName = dictUtemName;
	}

	private String dictItemCode ;

	private String dictUtemName;

	public String getDictItemCode() {
		return dictItemCode;
	}

	public void setDictItemCode(String dictItemCode) {
		this.dictItemCode = dictItemCode;
	}

	public String getDictUtemName() {
		return dictUtemName;
	}

	public void setDictUtemName(String dictUtemName) {
		this.dictUtemName = dictUtemName;
	}
	
	
}
