package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EaseMob chat SDK's conversation: the messages of one group or peer, oldest
 * first, kept in memory.
 */
public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	/** The (at most) size messages just older than startMsgId, oldest first. */
	public synchronized List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int size) {
		int end = 0;
		while (end < messages.size() && !messages.get(end).getMsgId().equals(startMsgId)) {
			end++;
		}
		if (end == messages.size()) {
			return new ArrayList<EMMessage>();
		}
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - size), end));
	}
}
