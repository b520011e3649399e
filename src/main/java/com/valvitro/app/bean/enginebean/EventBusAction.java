package com.valvitro.app.bean.enginebean;

/**
 * An EventBus message: a flag naming the event and an optional payload.
 */
public class EventBusAction<T> {
	// 事件标识
	private String flagVariable;
	// 携带的数据
	private T data;

	/**
	 * data stays null with this constructor. Neither value can change after construction.
	 */
	public EventBusAction(String flagVariable) {
		this.flagVariable = flagVariable;
	}

	public EventBusAction(String flagVariable, T data) {
		this.flagVariable = flagVariable;
		this.data = data;
	}

	public String getFlagVariable() {
		return flagVariable;
	}

	public T getData() {
		return data;
	}
}
