/*
 * Pairs a chat id with display data; ChatActivity reads only nick, and ContactListFragment sets
 * nick and nickname to the same value.
 */
package com.ellaza.weigongbao.app.chatuidemo.domain;

/**
 * 聊天对象：环信用户名，以及显示用的昵称和头像
 */
public class RobotUser {

	private String username;
	private String nick;
	private String nickname;
	private String avatar;

	public RobotUser(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
