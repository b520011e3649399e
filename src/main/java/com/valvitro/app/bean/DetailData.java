/*
 * Detail of one wiki entry: id, content URL, browse and comment counts and whether it is marked
 * favorite, each with a getter and setter.
 */
package com.valvitro.app.bean;

public class DetailData {
	/** 百科id */
	private String wikiId;
	/** 内容 */
	private String contentUrl;
	/** 浏览次数	 */
	private int browseCount;
	/** 是否关注 */
	private boolean favorite;
	public String getWikiId() {
		return wikiId;
	}
	public void setWikiId(String wikiId) {
		this.wikiId = wikiId;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public int getBrowseCount() {
		return browseCount;
	}
	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}
	public boolean isFavorite() {
		return favorite;
	}
	/**
	 * The parameter is named isFavorite but the field written is favorite; an unset value reads as
	 * false.
	 */
	public void setFavorite(boolean isFavorite) {
		this.favorite = isFavorite;
	}
	/**评论数*/
	private int commentCount;
	/**
	 * commentCount is declared below the other accessors but behaves like the other fields and
	 * reads 0 until set.
	 */
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	
	
}
