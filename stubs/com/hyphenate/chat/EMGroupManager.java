// Stands in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMGroupManager. Groups live in memory,
// so loading them is already done.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EMGroupManager {

	private List<EMGroup> groups = new ArrayList<EMGroup>();

	public void loadAllGroups() {
	}

	/**
	 * The current user owns the new group and is its first member.
	 */
	public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers)
			throws HyphenateException {
		String me = EMClient.getInstance().getCurrentUser();
		if (me == null) {
			throw new HyphenateException("not logged in");
		}
		List<String> members = new ArrayList<String>();
		members.add(me);
		members.addAll(Arrays.asList(allMembers));
		EMGroup group = new EMGroup(String.valueOf(groups.size() + 1), groupName, me, members);
		groups.add(group);
		return group;
	}

	/**
	 * The groups the current user is a member of.
	 */
	public synchronized List<EMGroup> getAllGroups() {
		String me = EMClient.getInstance().getCurrentUser();
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup group : groups) {
			if (group.getMembers().contains(me)) {
				list.add(group);
			}
		}
		return list;
	}
}
