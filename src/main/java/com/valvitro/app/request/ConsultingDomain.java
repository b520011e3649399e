/*
 * Serializable record of one consultation and its reply. It holds string ids, times, topic,
 * content, reply content, category, read flag and a session id, plus a list of images. Values are
 * set and read only through the plain accessors.
 */
package com.valvitro.app.request;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsultingDomain  implements Serializable {
	/**
	 * Fixed version id: old serialized forms still load after compatible field changes, but
	 * changing the value makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String consultingId;
	
	private String addtime;
	
	private String topic;
	
	/**
	 * The read state is kept as a string, so callers compare it as text rather than as a boolean.
	 */
	private String isRead;
	
	private String consultingReplyId;
	
	private String replyTime;
	
	private String content;
	
	private String replyContent;
	
	private String categoryName;
	
	private String categoryId;
	
	private String thirdSessionId;
	
	/**
	 * Java serialization also writes this list, so its element type must be Serializable for the
	 * object to serialize.
	 */
	private ArrayList<VoA02060301OutExt> images;

	public String getConsultingId() {
		return consultingId;
	}

	public void setConsultingId(String consultingId) {
		this.consultingId = consultingId;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getConsultingReplyId() {
		return consultingReplyId;
	}

	public void setConsultingReplyId(String consultingReplyId) {
		this.consultingReplyId = consultingReplyId;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getThirdSessionId() {
		return thirdSessionId;
	}

	public void setThirdSessionId(String thirdSessionId) {
		this.thirdSessionId = thirdSessionId;
	}

	/**
	 * Returns the stored list itself, so changes by the caller alter this object's images.
	 */
	public ArrayList<VoA02060301OutExt> getImages() {
		return images;
	}

	/**
	 * Stores the given reference without copying; a null argument leaves images null.
	 */
	public void setImages(ArrayList<VoA02060301OutExt> images) {
		this.images = images;
	}
	
	
}
