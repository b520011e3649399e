package com.valvitro.app.bean;

/**
 * The uploaded image file as the server names it.
 */
public class ImgResponseBeanFile {
	// 文件id
	private String file_id;

	/**
	 * The underscore name matches the reply's key; renaming the field stops it binding.
	 */
	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}
}
