/*
 * Holds one article as listed: id, title, summary, picture address, its WikiType category and a
 * comment count. getType returns null for an article whose category was never set.
 */
package com.valvitro.app.bean;

/**
 * One article of a wiki list.
 */
public class WikiListData {
	// 文章id
	private String wikiId;
	// 标题
	private String title;
	// 摘要
	private String desc;
	// 图片地址
	private String pic;
	// 分类
	private WikiType type;
	// 评论数
	private int commentCount;

	public String getWikiId() {
		return wikiId;
	}

	public void setWikiId(String wikiId) {
		this.wikiId = wikiId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public WikiType getType() {
		return type;
	}

	public void setType(WikiType type) {
		this.type = type;
	}

	/**
	 * Primitive, so an absent count reads as 0.
	 */
	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
