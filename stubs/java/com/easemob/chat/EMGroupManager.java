// Stand-in for the EaseMob chat SDK's EMGroupManager: the groups known to this process, held in memory.
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	private final List<EMGroup> groups = new CopyOnWriteArrayList<EMGroup>();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** The held group list itself: adding to it makes a group known. */
	public List<EMGroup> getAllGroups() {
		return groups;
	}
}
