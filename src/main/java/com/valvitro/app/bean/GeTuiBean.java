/*
 * Holds a type and a wikiId, both as Strings, so a type check compares text, e.g.
 * "1".equals(getType()).
 */
package com.valvitro.app.bean;

public class GeTuiBean {
	// 1:教学百科 2:文章百科
	 private String type;
	 // 相应的百科id
	 private String wikiId;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWikiId() {
		return wikiId;
	}
	public void setWikiId(String wikiId) {
		this.wikiId = wikiId;
	}
	 
}
