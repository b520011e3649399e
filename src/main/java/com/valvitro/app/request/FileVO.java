package com.valvitro.app.request;

/**
 * An uploaded file as the server names it.
 */
public class FileVO {
	// 文件id
	private String file_id;

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}
}
