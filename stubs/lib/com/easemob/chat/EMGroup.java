package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the EaseMob chat SDK's group, kept in memory by EMGroupManager: its id and its
 * members.
 */
public class EMGroup {
	private final String groupId;
	final List<String> members = new CopyOnWriteArrayList<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
