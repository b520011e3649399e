/*
 * Wraps a single ImgResponseBeanFile; the reference is stored and returned unchanged, and it is
 * null after the no-argument constructor.
 */
package com.valvitro.app.bean;

/**
 * 上传图片返回的base实例
 */

public class ImgResponseBean {

	private ImgResponseBeanFile file;
	
	public ImgResponseBean(){
		
	}
	

	public ImgResponseBean(ImgResponseBeanFile file) {
		super();
		this.file = file;
	}


	public ImgResponseBeanFile getFile() {
		return file;
	}
	public void setFile(ImgResponseBeanFile file) {
		this.file = file;
	}
	
	
}
