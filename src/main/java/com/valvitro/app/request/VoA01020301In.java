package com.valvitro.app.request;

/**
 * Sets the user's avatar to an uploaded file.
 */
public class VoA01020301In {
	// 用户id
	private String userId;
	// 头像文件id
	private String fileId;

	public VoA01020301In(String userId, String fileId) {
		this.userId = userId;
		this.fileId = fileId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
