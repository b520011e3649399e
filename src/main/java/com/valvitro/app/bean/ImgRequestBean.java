/*
 * Carries three Strings, userId, strJson and fix, set together by the three-argument constructor
 * or one at a time through setters; the no-argument constructor leaves all three null.
 */
package com.valvitro.app.bean;

public class ImgRequestBean {

	private String userId;
	private String strJson;
	private String fix;
	
	public ImgRequestBean(){
		
	}
	public ImgRequestBean(String userId, String strJson, String fix) {
		super();
		this.userId = userId;
		this.strJson = strJson;
		this.fix = fix;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getStrJson() {
		return strJson;
	}
	public void setStrJson(String strJson) {
		this.strJson = strJson;
	}
	public String getFix() {
		return fix;
	}
	public void setFix(String fix) {
		this.fix = fix;
	}
	
	
	
	
}
