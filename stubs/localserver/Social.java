// Part of the local server standing in for the app's backend: friends (people the user may know, searching users by name
// or mobile, chat users' names) and the user's QR code (a PNG of Goods.qrKey(user), made with zxing, and a page showing it).
package localserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Social {

	static final int PAGE_SIZE = 10;
	static final int QR_SIZE = 300;

	public static void register(final ShopServer s) {

		// People the user may know: the sellers the user follows, then the users who follow the user (newest first each),
		// each once, never the user. No paging; 404 when there is nobody.
		s.handle("user_knowFriend", r -> {
			User user = r.user();
			List<User> people = new ArrayList<User>();
			for (String sid : Goods.following(user.uid)) {
				add(people, s.userByUid(sid), user);
			}
			List<Goods.Follow> followers = new ArrayList<Goods.Follow>();
			for (Goods.Follow f : Goods.follows) {
				if (f.sid.equals(user.uid)) {
					followers.add(f);
				}
			}
			followers.sort((a, b) -> Long.compare(b.time, a.time));
			for (Goods.Follow f : followers) {
				add(people, s.userByUid(f.uid), user);
			}
			if (people.isEmpty()) {
				throw new ApiError(404, "暂无可能认识的人");
			}
			return ShopServer.map("items", beans(people), "total", people.size());
		});

		// Users other than the asker whose name or mobile holds the text (case ignored), in sign-up order, paged from 0.
		s.handle("user_searchFriend", r -> {
			User user = r.user();
			String text = r.get("user") == null ? "" : r.get("user").trim().toLowerCase();
			if (text.length() == 0) {
				throw new ApiError(404, "请输入昵称或手机号");
			}
			List<User> found = new ArrayList<User>();
			for (User other : s.users()) {
				if (!other.uid.equals(user.uid) && (contains(other.userName, text) || contains(other.cellPhone, text))) {
					found.add(other);
				}
			}
			Map<String, Object> page = ShopServer.page(r, found, PAGE_SIZE);
			List<User> rows = new ArrayList<User>();
			for (Object o : (List<?>) page.get("items")) {
				rows.add((User) o);
			}
			page.put("items", beans(rows));
			return page;
		});

		// The chat users among names (chat ids, comma-separated): the app's HXUserBean of each, for contacts' names.
		s.handle("user_msgList", r -> {
			r.user();
			List<String> names = Arrays.asList((r.get("names") == null ? "" : r.get("names")).split(","));
			List<User> found = new ArrayList<User>();
			for (User other : s.users()) {
				if (names.contains(other.easemobLoginName)) {
					found.add(other);
				}
			}
			return ShopServer.map("items", beans(found), "total", found.size());
		});

		// The QR code holds the user's supplier key (scanning it follows the user's shop); link is the page showing it.
		s.handle("user_QRCode", r -> {
			User user = r.user();
			String title = Goods.sname(user) + "的二维码";
			String words = "扫一扫二维码，关注" + Goods.sname(user) + "的店铺";
			String img = s.putFileNamed("qrcode-" + user.uid + ".png", qrPng(Goods.qrKey(user)));
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
					+ "content=\"width=device-width\"><title>" + Goods.esc(title) + "</title></head>"
					+ "<body style=\"text-align:center\"><h3>" + Goods.esc(title) + "</h3><img src=\"" + Goods.esc(img)
					+ "\" width=\"" + QR_SIZE + "\" height=\"" + QR_SIZE + "\"><p>" + Goods.esc(words) + "</p></body></html>";
			String link = s.putFileNamed("qrcode-" + user.uid + ".html", html.getBytes(StandardCharsets.UTF_8));
			return ShopServer.map("title", title, "words", words, "link", link, "img", img);
		});
	}

	/** Adds other to people once, unless it is null or the user. */
	private static void add(List<User> people, User other, User user) {
		if (other != null && !other.uid.equals(user.uid) && !people.contains(other)) {
			people.add(other);
		}
	}

	private static boolean contains(String value, String text) {
		return value != null && value.toLowerCase().contains(text);
	}

	/** The app's NewFriendBean (and HXUserBean) of each user: userName, easemobLoginName, logo, uid (a number). */
	private static List<Map<String, Object>> beans(List<User> users) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (User u : users) {
			items.add(ShopServer.map("userName", u.userName, "easemobLoginName", u.easemobLoginName, "logo",
					u.logo == null ? "" : u.logo, "uid", Integer.parseInt(u.uid)));
		}
		return items;
	}

	/** A black on white PNG of the QR code holding text. */
	static byte[] qrPng(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (WriterException | IOException e) {
			throw new RuntimeException(e);
		}
	}
}
