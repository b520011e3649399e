package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK: initialize gives this install a client id, kept in
 * SharedPreferences so it stays the same across starts; getClientid reads it (null before
 * initialize). deliverPayload plays the push service: it sends the app the broadcast that its
 * push receiver reads.
 */
public class PushManager {
	/** Action of the push broadcast: this prefix + the app's package name. */
	private static final String ACTION_PREFIX = "com.igexin.sdk.action.";
	private static final String PREFS = "igexin_push";
	private static final String KEY_CLIENT_ID = "clientid";

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * The client id is made locally and readable as soon as this returns; Getui's comes from its
	 * server later.
	 */
	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getString(KEY_CLIENT_ID, null) == null) {
			prefs.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public String getClientid(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
	}

	/**
	 * For tests: the push service delivering a pass-through message (action 10001) to the app,
	 * as the broadcast "com.igexin.sdk.action." + package name.
	 */
	public void deliverPayload(Context context, String taskId, String messageId, byte[] payload) {
		Intent intent = new Intent(ACTION_PREFIX + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10001);
		intent.putExtra("payload", payload);
		intent.putExtra("taskid", taskId);
		intent.putExtra("messageid", messageId);
		context.sendBroadcast(intent);
	}
}
