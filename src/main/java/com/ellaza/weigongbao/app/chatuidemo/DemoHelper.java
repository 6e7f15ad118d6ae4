/*
 * Keeps chat state in one process-wide instance: the current user's chat id, a lazily built
 * profile holder for the avatar, and the map from chat id to RobotUser that the chat screens use
 * for display names.
 */
package com.ellaza.weigongbao.app.chatuidemo;

import com.ellaza.weigongbao.app.chatuidemo.domain.RobotUser;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.Map;

/**
 * 环信帮助类：当前聊天用户、头像，以及聊天页面用来显示对方昵称和头像的 robot 列表
 */
public class DemoHelper {

	private static DemoHelper instance = null;

	private String username;
	private Map<String, RobotUser> robotList;
	private UserProfileManager userProManager;

	/**
	 * Synchronized so that two threads asking at the same time cannot each build an instance.
	 */
	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 设置当前用户的环信id
	 */
	public void setCurrentUserName(String username) {
		this.username = username;
	}

	public UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}

	/**
	 * 退出登录
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// The callback is told of success right after the client logout call returns, without
		// waiting for anything else.
		EMClient.getInstance().logout(unbindDeviceToken);
		callback.onSuccess();
	}

	/**
	 * May be null until setRobotList is called.
	 */
	public Map<String, RobotUser> getRobotList() {
		return robotList;
	}

	public void setRobotList(Map<String, RobotUser> robotList) {
		this.robotList = robotList;
	}

	/**
	 * 当前用户的资料
	 */
	public static class UserProfileManager {

		private String currentUserAvatar;

		public void setCurrentUserAvatar(String avatar) {
			currentUserAvatar = avatar;
		}
	}
}
