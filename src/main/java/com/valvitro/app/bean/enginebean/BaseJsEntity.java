package com.valvitro.app.bean.enginebean;

import com.valvitro.app.request.BaseOutVo;

/**
 * Parsed reply: the envelope's code and message, whether it succeeded, and the bound data.
 */
public class BaseJsEntity<T> extends BaseOutVo {
	// 是否成功
	private boolean state;
	// 解析后的数据
	private T singleDomain;

	/**
	 * This is separate from returnCode and is set apart from it.
	 */
	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	/**
	 * This is null until data has been bound.
	 */
	public T getSingleDomain() {
		return singleDomain;
	}

	public void setSingleDomain(T singleDomain) {
		this.singleDomain = singleDomain;
	}
}
