package com.ellaza.weigongbao.app.chatuidemo.db;

/**
 * 聊天数据库管理。Nothing of the chat is kept on disk in this build (DemoHelper holds the robot list
 * in memory), so there is no database to close.
 */
public class DemoDBManager {

	private static DemoDBManager dbMgr = new DemoDBManager();

	public static synchronized DemoDBManager getInstance() {
		return dbMgr;
	}

	/**
	 * 关闭数据库，登录另一个用户前调用
	 */
	public synchronized void closeDB() {
	}
}
