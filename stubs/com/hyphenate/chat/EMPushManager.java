// Stands in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMPushManager. Keeps the nickname that
// push notifications would show.
package com.hyphenate.chat;

public class EMPushManager {

	private String pushNickname;

	public boolean updatePushNickname(String nickname) {
		pushNickname = nickname;
		return true;
	}
}
