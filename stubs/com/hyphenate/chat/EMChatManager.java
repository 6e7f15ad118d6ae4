// Stands in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMChatManager. Messages are kept in
// memory, one list per pair of users, so a message A sends B is in B's conversation with A as well.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private Map<String, List<EMMessage>> messages = new HashMap<String, List<EMMessage>>();

	public void loadAllConversations() {
	}

	public synchronized void sendMessage(EMMessage message) {
		messagesOf(message.getFrom(), message.getTo()).add(message);
	}

	/**
	 * The current user's conversation with username.
	 */
	public synchronized EMConversation getConversation(String username) {
		String me = EMClient.getInstance().getCurrentUser();
		return new EMConversation(username, new ArrayList<EMMessage>(messagesOf(me, username)));
	}

	private List<EMMessage> messagesOf(String user1, String user2) {
		String key = user1.compareTo(user2) < 0 ? user1 + "\n" + user2 : user2 + "\n" + user1;
		List<EMMessage> list = messages.get(key);
		if (list == null) {
			list = new ArrayList<EMMessage>();
			messages.put(key, list);
		}
		return list;
	}
}
