package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK's event listener, registered with
 * EMChatManager.registerEventListener; it gets every message that another member sends.
 */
public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
