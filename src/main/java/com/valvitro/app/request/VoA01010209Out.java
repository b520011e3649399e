/*
 * Wraps a single FileVO that stays null until setFile is called.
 */
package com.valvitro.app.request;

public class VoA01010209Out {

	private FileVO file;

	public FileVO getFile() {
		return file;
	}

	public void setFile(FileVO file) {
		this.file = file;
	}

}
