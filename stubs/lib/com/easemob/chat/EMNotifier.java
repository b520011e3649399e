package com.easemob.chat;

import android.content.Context;
import android.os.Vibrator;

/**
 * Stand-in for the EaseMob chat SDK's new-message alert: notifyOnNewMsg vibrates briefly (needs
 * the VIBRATE permission).
 */
public class EMNotifier {
	private final Context context;

	private EMNotifier(Context context) {
		this.context = context.getApplicationContext();
	}

	public static EMNotifier getInstance(Context context) {
		return new EMNotifier(context);
	}

	public void notifyOnNewMsg() {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(200);
		}
	}
}
