package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the EaseMob chat SDK's entry point: init keeps the application context (used for
 * the background notification), setDebugMode switches the stand-in's logging.
 */
public class EMChat {
	private static final EMChat instance = new EMChat();

	Context appContext;
	boolean debugMode;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
}
