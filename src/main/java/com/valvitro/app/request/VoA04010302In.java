package com.valvitro.app.request;

import com.alibaba.fastjson.TypeReference;
import java.util.List;

/**
 * Posts a new question with its chat group and image file ids.
 */
public class VoA04010302In extends BaseInVo {
	// 用户id
	private String userId;
	// 问题内容
	private String content;
	// 主题
	private String topic;
	// 分类id
	private String categoryId;
	// 环信群组id
	private String thirdSessionId;
	// 图片文件id
	private List<String> fileIds;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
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

	public List<String> getFileIds() {
		return fileIds;
	}

	public void setFileIds(List<String> fileIds) {
		this.fileIds = fileIds;
	}

	@Override
	public TypeReference<VoA04010302In> getType() {
		return new TypeReference<VoA04010302In>() {
		};
	}
}
