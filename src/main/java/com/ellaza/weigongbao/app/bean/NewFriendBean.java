package com.ellaza.weigongbao.app.bean;

/**
 * 可能认识的人/搜索到的人 (user_knowFriend, user_searchFriend items): a user record with the same
 * keys as HXUserBean (userName, easemobLoginName, logo, uid).
 */
public class NewFriendBean extends HXUserBean {

	public String getEasemobLoginName() {
		return getEaseName();
	}
}
