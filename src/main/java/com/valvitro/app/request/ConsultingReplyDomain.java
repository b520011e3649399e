/*
 * Plain holder for one reply to a consulting question: reply id, content and reply time, all kept
 * as Strings. The time is never parsed here, so it is shown or compared only as text.
 */
package com.valvitro.app.request;

/**
 * One reply to a consulting question.
 */
public class ConsultingReplyDomain {
	// 回复id
	private String consultingReplyId;
	// 回复内容
	private String replyContent;
	// 回复时间
	private String replyTime;

	public String getConsultingReplyId() {
		return consultingReplyId;
	}

	public void setConsultingReplyId(String consultingReplyId) {
		this.consultingReplyId = consultingReplyId;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
}
