// Stands in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMMessage, text messages only.
package com.hyphenate.chat;

public class EMMessage {

	private String from;
	private String to;
	private long msgTime;
	private EMTextMessageBody body;

	private EMMessage(String from, String to, EMTextMessageBody body) {
		this.from = from;
		this.to = to;
		this.body = body;
		this.msgTime = System.currentTimeMillis();
	}

	/**
	 * A text message from the current user to username.
	 */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), username,
				new EMTextMessageBody(content));
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public EMTextMessageBody getBody() {
		return body;
	}
}
