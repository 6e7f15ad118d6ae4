// Stands in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMGroup, a group kept in memory.
package com.hyphenate.chat;

import java.util.List;

public class EMGroup {

	private String groupId;
	private String groupName;
	private String owner;
	private List<String> members;

	EMGroup(String groupId, String groupName, String owner, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.members = members;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		return members;
	}
}
