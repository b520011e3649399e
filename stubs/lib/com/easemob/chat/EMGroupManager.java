package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the EaseMob chat SDK's group manager. The groups live in memory in this process:
 * creating and joining need a signed-in user (else EaseMobException), loadAllGroups gathers the
 * groups of the signed-in user.
 */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	private final Map<String, EMGroup> groups = new ConcurrentHashMap<String, EMGroup>();
	/** The signed-in user's groups, as loadAllGroups found them. */
	List<EMGroup> loadedGroups = Collections.emptyList();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
		String user = EMChatManager.getInstance().requireUser();
		List<EMGroup> mine = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.members.contains(user)) {
				mine.add(group);
			}
		}
		loadedGroups = mine;
	}

	/**
	 * groupName, desc, needApprovalRequired and maxUsers are ignored here; EaseMob keeps them with
	 * the group on its server.
	 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApprovalRequired, int maxUsers) throws EaseMobException {
		String owner = signedInUser();
		EMGroup group = new EMGroup(String.valueOf(nextId.incrementAndGet()));
		group.members.add(owner);
		if (members != null) {
			for (String member : members) {
				group.members.add(member);
			}
		}
		groups.put(group.getGroupId(), group);
		return group;
	}

	public void joinGroup(String groupId) throws EaseMobException {
		String user = signedInUser();
		EMGroup group = groupId == null ? null : groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group not found: " + groupId);
		}
		if (!group.members.contains(user)) {
			group.members.add(user);
		}
	}

	private String signedInUser() throws EaseMobException {
		String user = EMChatManager.getInstance().currentUser;
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}
}
