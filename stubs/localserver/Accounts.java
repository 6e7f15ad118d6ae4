// Part of the local server standing in for the app's backend: accounts (SMS codes, register, login, logout, passwords,
// avatar, profile, shop info), uploads, feedback, the terms/about pages and the version check.
// The SMS gateway is a plain stand-in here: sms_send makes the code, keeps it and prints it to the log.
package localserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Accounts {

	/** The app's newest version (seed data), what it brings and whether the app must take it (flag 1). */
	public static String version;
	public static String whatsNew;
	public static boolean forced;
	/** SMS codes sent, by mobile + "/" + type ("1" register, "2" find password). */
	static final Map<String, String> codes = new HashMap<String, String>();
	/** Feedback kept: {uid, content}. */
	public static final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
	private static final SecureRandom random = new SecureRandom();

	/** The last code sent to mobile for type, or null. */
	public static synchronized String smsCode(String mobile, String type) {
		return codes.get(mobile + "/" + type);
	}

	public static void register(final ShopServer s) {
		s.onReset(() -> {
			synchronized (Accounts.class) {
				codes.clear();
				feedbacks.clear();
				version = "1.1";
				forced = false;
				whatsNew = "1.1 版本更新：\n1. 订单列表加载更快\n2. 修复若干问题";
			}
			s.putFileNamed("terms.html", page("用户协议", "欢迎使用本商城。注册即表示您同意遵守平台的交易规则，"
					+ "如实发布商品信息，按约定发货与付款。").getBytes(StandardCharsets.UTF_8));
			s.putFileNamed("aboutus.html", page("关于我们", "本应用是一个批发商品的采购与分销平台，"
					+ "供应商发布商品，采购商浏览、转发与下单。").getBytes(StandardCharsets.UTF_8));
			s.putFileNamed("shop-" + version + ".apk", ("shop app " + version).getBytes(StandardCharsets.UTF_8));
		});

		s.handle("sms_send", r -> {
			String mobile = r.need("mobile", "请输入手机号");
			String type = r.need("type", "参数错误：type");
			User user = s.userByMobile(mobile);
			if ("1".equals(type)) {
				if (user != null) {
					throw new ApiError(400, "该手机号已注册");
				}
			} else if ("2".equals(type)) {
				if (user == null) {
					throw new ApiError(400, "该手机号未注册");
				}
			} else {
				throw new ApiError(400, "参数错误：type");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			synchronized (Accounts.class) {
				codes.put(mobile + "/" + type, code);
			}
			System.out.println("[SMS] to " + mobile + ": 您的验证码是 " + code);
			r.msg = "验证码已发送";
			return null;
		});

		s.handle("user_reg", r -> {
			String mobile = r.need("loginName", "请输入手机号");
			String code = r.need("inpcode", "请输入验证码");
			String userName = r.need("userName", "请输入昵称");
			String password = r.need("password", "请输入密码");
			if (!password.equals(r.get("repassword"))) {
				throw new ApiError(400, "两次输入密码不一致");
			}
			if (s.userByMobile(mobile) != null) {
				throw new ApiError(400, "该手机号已注册");
			}
			takeCode(mobile, "1", code);
			s.addUser(mobile, password, userName).token = r.get("token");
			r.msg = "注册成功";
			return null;
		});

		s.handle("user_login", r -> {
			User user = s.userByMobile(r.need("loginName", "请输入手机号"));
			if (user == null) {
				throw new ApiError(400, "该手机号未注册");
			}
			if (!user.password.equals(r.get("password"))) {
				throw new ApiError(400, "密码错误");
			}
			user.token = r.get("token");
			r.msg = "登录成功";
			return ShopServer.map("obj", user.bean(s.login(user)));
		});

		s.handle("user_logout", r -> {
			User user = s.userByMobile(r.need("loginName", "请输入手机号"));
			if (user == null || !user.password.equals(r.get("password"))) {
				throw new ApiError(400, "账号或密码错误");
			}
			s.logout(user);
			r.msg = "已退出登录";
			return null;
		});

		s.handle("user_retrievePwd", r -> {
			String mobile = r.need("loginName", "请输入手机号");
			String code = r.need("inpcode", "请输入验证码");
			String password = r.need("password", "请输入新密码");
			User user = s.userByMobile(mobile);
			if (user == null) {
				throw new ApiError(400, "该手机号未注册");
			}
			takeCode(mobile, "2", code);
			user.password = password;
			r.msg = "密码已重置，请登录";
			return null;
		});

		s.handle("user_changePwd", r -> {
			User user = r.user();
			if (!user.password.equals(r.get("oldpassword"))) {
				throw new ApiError(400, "原密码错误");
			}
			String password = r.need("newpassword", "请输入新密码");
			if (!password.equals(r.get("repassword"))) {
				throw new ApiError(400, "两次输入密码不一致");
			}
			user.password = password;
			r.msg = "密码修改成功";
			return null;
		});

		// Sends uid and loginName, no session key: 301 (the app logs in again) when they name no logged-in user.
		s.handle("user_head", r -> {
			User user = s.userByUid(r.get("uid"));
			if (user == null || !user.loginName.equals(r.get("loginName")) || !s.loggedIn(user)) {
				throw new ApiError(301, "登录已失效，请重新登录");
			}
			user.logo = upload(s, r);
			r.msg = "头像上传成功";
			return ShopServer.map("logo", user.logo);
		});

		s.handle("baseData_upfile", r -> {
			r.user();
			Map<String, Object> data = ShopServer.map("logo", upload(s, r));
			if (r.get("index") != null) {
				data.put("index", r.getInt("index", 0));
			}
			r.msg = "上传成功";
			return data;
		});

		s.handle("user_save", r -> {
			User user = r.user();
			if (r.get("companyContent") != null) {
				user.companyContent = r.get("companyContent");
			}
			if (r.get("logo") != null) {
				user.logo = r.get("logo");
			}
			r.msg = "保存成功";
			return ShopServer.map("obj", user.bean(r.get("u")));
		});

		s.handle("user_saveShopInfo", r -> {
			User user = r.user();
			String freight = r.get("freightPrices");
			if (freight != null && freight.trim().length() > 0) {
				if (!freight.trim().matches("\\d{1,9}")) {
					throw new ApiError(400, "运费格式不正确");
				}
				user.freightPrices = freight.trim();
			}
			if (r.get("companyName") != null) {
				user.companyName = r.get("companyName");
			}
			if (r.get("shoplogo") != null) {
				user.shoplogo = r.get("shoplogo");
			}
			if (r.get("companyContent") != null) {
				user.companyContent = r.get("companyContent");
			}
			r.msg = "店铺信息已保存";
			return ShopServer.map("obj", user.bean(r.get("u")));
		});

		s.handle("baseData_feedback", r -> {
			User user = r.user();
			String content = r.need("content", "请输入反馈内容");
			synchronized (Accounts.class) {
				feedbacks.add(ShopServer.map("uid", user.uid, "content", content));
			}
			r.msg = "感谢您的反馈";
			return null;
		});

		s.handle("baseData_terms", r -> ShopServer.map("link", s.fileUrl("terms.html")));

		s.handle("baseData_aboutus", r -> ShopServer.map("link", s.fileUrl("aboutus.html")));

		s.handle("baseData_checkVer", r -> {
			if (compare(version, r.get("ver")) <= 0) {
				throw new ApiError(400, "已是最新版本");
			}
			String apk = "shop-" + version + ".apk";
			if (s.file(apk) == null) {
				s.putFileNamed(apk, ("shop app " + version).getBytes(StandardCharsets.UTF_8));
			}
			r.msg = "发现新版本 " + version;
			return ShopServer.map("link", s.fileUrl(apk), "content", whatsNew, "flag", forced ? 1 : 0);
		});
	}

	/** Checks the code kept for mobile and type, then forgets it. */
	private static synchronized void takeCode(String mobile, String type, String code) throws ApiError {
		String kept = codes.get(mobile + "/" + type);
		if (kept == null || !kept.equals(code)) {
			throw new ApiError(400, "验证码错误");
		}
		codes.remove(mobile + "/" + type);
	}

	/** Keeps the file part "head"; returns its URL. */
	private static String upload(ShopServer s, Req r) throws ApiError {
		Req.Upload f = r.file("head");
		if (f == null || f.data.length == 0) {
			throw new ApiError(400, "请选择图片");
		}
		return s.putFile(f.filename, f.data);
	}

	/** Compares dotted versions by their numbers ("1.10" > "1.9"); a missing part counts as 0. */
	static int compare(String a, String b) {
		String[] x = a == null ? new String[0] : a.trim().split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(num(x, i), num(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		String d = parts[i].replaceAll("[^0-9]", "");
		return d.length() == 0 ? 0 : Integer.parseInt(d);
	}

	private static String page(String title, String text) {
		return Goods.page(title, "<p>" + text + "</p>");
	}
}
