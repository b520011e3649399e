package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK's options: whether a message that arrives while no event
 * listener is registered shows a notification, and the listener that makes that notification's
 * intent.
 */
public class EMChatOptions {
	private boolean showNotificationInBackgroud = true;
	OnNotificationClickListener notificationClickListener;

	public boolean isShowNotificationInBackgroud() {
		return showNotificationInBackgroud;
	}

	public void setShowNotificationInBackgroud(boolean show) {
		showNotificationInBackgroud = show;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		notificationClickListener = listener;
	}
}
