// Stands in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMClient, kept in memory in this process.
// Accounts belong to the app's own server, so any non-empty name logs in here (the chat account is made on
// its first login). Contacts, groups and messages are shared by every user of the process.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static EMClient instance = new EMClient();

	private String currentUser;
	private EMContactManager contactManager = new EMContactManager();
	private EMGroupManager groupManager = new EMGroupManager();
	private EMChatManager chatManager = new EMChatManager();
	private EMPushManager pushManager = new EMPushManager();

	public static EMClient getInstance() {
		return instance;
	}

	/**
	 * Answers on the calling thread: onSuccess for a non-empty user name, else onError.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.length() == 0) {
			// 101: the SDK's EMError.INVALID_USER_NAME
			callback.onError(101, "invalid user name");
			return;
		}
		synchronized (this) {
			currentUser = userName;
		}
		callback.onSuccess();
	}

	public synchronized void logout(boolean unbindToken) {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMPushManager pushManager() {
		return pushManager;
	}
}
