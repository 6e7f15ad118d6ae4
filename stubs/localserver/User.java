// Part of the local server standing in for the app's backend: an account, keyed by mobile (loginName) and by uid.
package localserver;

import java.util.Map;

public class User {
	public String uid;
	public String loginName;
	/** The MD5 hex the app sends, kept as sent. */
	public String password;
	public String userName;
	public String easemobLoginName;
	public String logo = "";
	public String shoplogo = "";
	public String companyName = "";
	public String companyContent = "";
	public String cellPhone;
	public String freightPrices = "0";
	/** The device token the app sent at its last login or registration. */
	public String token;

	/** The app's UserBean (user_login and user_save data.obj); u is the caller's session key. */
	public Map<String, Object> bean(String u) {
		return ShopServer.map("u", u, "uid", uid, "loginName", loginName, "password", password, "userName", userName,
				"easemobLoginName", easemobLoginName, "logo", logo, "shoplogo", shoplogo, "companyName", companyName,
				"companyContent", companyContent, "freightPrices", freightPrices, "cellPhone", cellPhone);
	}
}
