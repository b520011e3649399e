package com.valvitro.app.request;

/**
 * Common reply envelope: the server's result code ("Y" = success) and its message.
 */
public class BaseOutVo {
	// 返回码 Y:成功
	private String returnCode;
	// 返回信息
	private String returnMsg;

	/**
	 * This is compared as text against "Y", and it is null when the reply omits it.
	 */
	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
}
