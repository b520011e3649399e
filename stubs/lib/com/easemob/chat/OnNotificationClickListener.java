package com.easemob.chat;

import android.content.Intent;

/**
 * Stand-in for the EaseMob chat SDK's notification click listener: gives the intent that the
 * new-message notification opens.
 */
public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
