/*
 * One saved wiki entry as shown in a list: id, title, desc, creation date, comment count, picture
 * path and a WikiType.
 */
package com.valvitro.app.bean;

/** 收藏 */
public class CollectionData {

	/** 百科id */
	private String wikiId;
	/** 标题 */
	private String title;
	/** 到简介 */
	private String desc;
	/** 创建日期 */
	private String createDate;
	/** 评论次数 */
	private int commentCount;
	/** 图片url路径 */
	private String pic;
	/** 百科类型 1:教学 2:文章 */
	private WikiType type;
	
	
	/**
	 * pic and type have getters but no setters, so unlike the other fields they stay null unless
	 * filled reflectively.
	 */
	public String getPic() {
		return pic;
	}
	
	public WikiType getType() {
		return type;
	}
	public void setWikiId(String wikiId) {
		this.wikiId = wikiId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * commentCount is an int, so an unset count reads as 0.
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getWikiId() {
		return wikiId;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getCommentCount() {
		return commentCount;
	}

}
