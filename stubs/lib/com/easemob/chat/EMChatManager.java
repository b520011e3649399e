package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the EaseMob chat SDK's chat manager. Everything is kept in memory in this process:
 * the signed-in user, one conversation per group (or peer) and the event listeners. A message
 * from the signed-in user is stored as sent; a message from another member (EMMessage.setFrom,
 * for tests) is stored as received and handed to every listener as EventNewMessage, or, with no
 * listener, shown as a notification when the options ask for it. Callbacks run on the calling
 * thread.
 */
public class EMChatManager {
	private static final int ERROR_NOT_LOGGED_IN = -1001;

	private static final EMChatManager instance = new EMChatManager();
	private static final String TAG = "EMChat";

	volatile String currentUser;
	private final EMChatOptions options = new EMChatOptions();
	/**
	 * Conversations live only in memory here, so nothing survives a restart, unlike EaseMob, which
	 * keeps them in a local database.
	 */
	private final Map<String, EMConversation> conversations = new ConcurrentHashMap<String, EMConversation>();
	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/**
	 * The password is ignored and login always succeeds at once, unlike EaseMob, which checks it
	 * with its server.
	 */
	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	String requireUser() {
		String user = currentUser;
		if (user == null) {
			throw new IllegalStateException("not logged in");
		}
		return user;
	}

	/** Opens the conversation of every group that loadAllGroups found for the signed-in user. */
	public void loadAllConversations() {
		requireUser();
		for (EMGroup group : EMGroupManager.getInstance().loadedGroups) {
			getConversation(group.getGroupId());
		}
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void registerEventListener(EMEventListener listener) {
		listeners.add(listener);
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		String user = currentUser;
		if (user == null) {
			callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		if (message.getFrom() == null) {
			message.setFrom(user);
		}
		boolean mine = user.equals(message.getFrom());
		message.direct = mine ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
		String peer = message.getChatType() == EMMessage.ChatType.GroupChat || mine ? message.getTo() : message.getFrom();
		getConversation(peer).addMessage(message);
		if (EMChat.getInstance().debugMode) {
			Log.d(TAG, message.direct + " " + message.getMsgId() + " to " + message.getTo());
		}
		if (!mine) {
			deliver(message);
		}
		callback.onSuccess();
	}

	private void deliver(EMMessage message) {
		if (!listeners.isEmpty()) {
			EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
			for (EMEventListener listener : listeners) {
				listener.onEvent(event);
			}
			return;
		}
		Context context = EMChat.getInstance().appContext;
		if (context == null || !options.isShowNotificationInBackgroud() || options.notificationClickListener == null) {
			return;
		}
		Intent intent = options.notificationClickListener.onNotificationClick(message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setTicker(message.getFrom()).setContentTitle(message.getFrom())
				.setContentText(message.getBody() == null ? "" : message.getBody().getMessage())
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(message.getTo(), 0, notification);
		EMNotifier.getInstance(context).notifyOnNewMsg();
	}
}
