/*
 * Plain holder for one article comment: commenter name, creation time as a String, and comment
 * body, each with a getter and setter.
 */
package com.valvitro.app.bean;

/**
 * One comment on an article.
 */
public class CommentData {
	// 评论人
	private String userName;
	// 评论时间
	private String createDate;
	// 评论内容
	private String comment;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
