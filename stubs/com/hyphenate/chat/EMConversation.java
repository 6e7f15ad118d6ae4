// Stands in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMConversation, the messages between the
// current user and one other user, oldest first.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {

	private String conversationId;
	private List<EMMessage> messages;

	EMConversation(String conversationId, List<EMMessage> messages) {
		this.conversationId = conversationId;
		this.messages = messages;
	}

	public String conversationId() {
		return conversationId;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
