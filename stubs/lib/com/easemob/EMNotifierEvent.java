package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK's notifier event: what happened (the only kind is a new
 * message) and its data (the EMMessage).
 */
public class EMNotifierEvent {
	public enum Event {
		EventNewMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
