// Part of the local server standing in for the app's backend: categories, goods and their specs (publish, edit, my goods,
// refresh, delete, shelf up/down), the store list, a product's detail and specs, forwarding, and following suppliers
// (sellers) by id or by scanned QR key.
//
// Model, for the areas after this one (all static, package-private, touched only under the server's lock, cleared on reset):
// - Product {int pid; String sid = the seller's uid; String tid; String content; List<String> imgs; List<Spec> specs;
//   String upOrdown "1" on shelf / "0" off; long createTime, refreshTime (ms)}. price() = the lowest spec price (String),
//   inventory() = sum of the specs' stock. product(pid) = the product, or null when there is none (deleted).
// - Spec {int specId; int pid; String specTitle; String specPrice ("12", a whole number, as the app's shopping list parses it);
//   int stock}. spec(specId) = a spec of a current product, or null (a spec dropped by an edit, or of a deleted product).
//   Orders change stock by writing spec.stock; they keep their own copy of title/price, as a spec may go later.
// - seller(p) = the User selling p; sname(user) = the shop name (companyName, else userName); shopLogo(user) = shoplogo,
//   else logo.
// - Follow {int collectId; String uid = follower; String sid = followed seller's uid; long time}: follow(uid, sid) or null,
//   following(uid) = the sellers' uids that uid follows, newest first.
// - Forwards: forwarded(uid, pid).
// - QR key of a supplier: "supplier:<uid>" (qrKey(user)); collect_scanCode follows the supplier it names.
package localserver;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Goods {

	static class Product {
		int pid;
		String sid;
		String tid;
		String content;
		List<String> imgs = new ArrayList<String>();
		List<Spec> specs = new ArrayList<Spec>();
		String upOrdown = "1";
		long createTime;
		long refreshTime;

		/** The lowest spec price. */
		String price() {
			Spec low = null;
			for (Spec sp : specs) {
				if (low == null || new BigDecimal(sp.specPrice).compareTo(new BigDecimal(low.specPrice)) < 0) {
					low = sp;
				}
			}
			return low == null ? "0" : low.specPrice;
		}

		int inventory() {
			int n = 0;
			for (Spec sp : specs) {
				n += sp.stock;
			}
			return n;
		}
	}

	static class Spec {
		int specId;
		int pid;
		String specTitle;
		String specPrice;
		int stock;
	}

	static class Follow {
		int collectId;
		String uid;
		String sid;
		long time;
	}

	/** A spec row as the app sends it (SpecBean): all text. */
	private static class SpecIn {
		String specId;
		String specTitle;
		String specPrice;
		String stock;
	}

	static final int PAGE_SIZE = 10;
	static final String QR_PREFIX = "supplier:";
	/** Categories (seed data): tid -> title. */
	static final Map<String, String> types = new LinkedHashMap<String, String>();
	static final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
	static final Map<Integer, Spec> specs = new HashMap<Integer, Spec>();
	static final List<Follow> follows = new ArrayList<Follow>();
	/** uid + "/" + pid -> time of the latest forward. */
	static final Map<String, Long> forwards = new LinkedHashMap<String, Long>();
	static int nextPid, nextSpecId, nextCollectId;
	private static long lastTime;
	static ShopServer server;

	static Product product(int pid) {
		return products.get(pid);
	}

	static Spec spec(int specId) {
		return specs.get(specId);
	}

	static User seller(Product p) {
		return server.userByUid(p.sid);
	}

	static String sname(User u) {
		return u.companyName != null && u.companyName.length() > 0 ? u.companyName : u.userName;
	}

	static String shopLogo(User u) {
		return u.shoplogo != null && u.shoplogo.length() > 0 ? u.shoplogo : (u.logo == null ? "" : u.logo);
	}

	static Follow follow(String uid, String sid) {
		for (Follow f : follows) {
			if (f.uid.equals(uid) && f.sid.equals(sid)) {
				return f;
			}
		}
		return null;
	}

	/** The sellers' uids that uid follows, newest follow first. */
	static List<String> following(String uid) {
		List<String> l = new ArrayList<String>();
		for (Follow f : myFollows(uid)) {
			l.add(f.sid);
		}
		return l;
	}

	static boolean forwarded(String uid, int pid) {
		return uid != null && forwards.containsKey(uid + "/" + pid);
	}

	static String qrKey(User u) {
		return QR_PREFIX + u.uid;
	}

	/** A time in ms later than any given before, so "newest first" never ties. */
	static long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	public static void register(final ShopServer s) {
		server = s;
		s.onReset(() -> {
			types.clear();
			types.put("1", "女装");
			types.put("2", "男装");
			types.put("3", "鞋包");
			types.put("4", "美妆");
			types.put("5", "食品");
			products.clear();
			specs.clear();
			follows.clear();
			forwards.clear();
			nextPid = 1;
			nextSpecId = 1;
			nextCollectId = 1;
		});

		// ------------------------------------------------------------ categories

		// isAll "1" (the home tabs) puts 全部 first, tid "": the goods of every category; "0" (choosing a product's
		// category) lists only the real ones.
		s.handle("baseData_typelist", r -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if ("1".equals(r.get("isAll"))) {
				items.add(ShopServer.map("tid", "", "title", "全部"));
			}
			for (Map.Entry<String, String> e : types.entrySet()) {
				items.add(ShopServer.map("tid", e.getKey(), "title", e.getValue()));
			}
			return ShopServer.map("items", items);
		});

		// ------------------------------------------------------------ the seller's goods

		s.handle("shop_saveProduct", r -> {
			User user = r.user();
			String pidText = r.get("pid");
			Product p = null;
			if (pidText != null && pidText.trim().length() > 0) {
				p = own(user, r.getInt("pid", 0), "只能修改自己的商品");
			}
			String tid = r.get("tid") == null ? "" : r.get("tid").trim();
			if (tid.length() == 0) {
				throw new ApiError(400, "请选择商品分类");
			}
			if (!types.containsKey(tid)) {
				throw new ApiError(400, "商品分类不存在");
			}
			String content = r.need("content", "请输入商品描述");
			List<String> imgs = pieces(r.get("imgs"));
			if (imgs.isEmpty()) {
				throw new ApiError(400, "请至少上传一张图片");
			}
			if (imgs.size() > 9) {
				throw new ApiError(400, "最多上传9张图片");
			}
			List<SpecIn> rows = specRows(r.get("specitems"));
			long t = now();
			boolean isNew = p == null;
			if (isNew) {
				p = new Product();
				p.pid = nextPid++;
				p.sid = user.uid;
				p.upOrdown = "1";
				p.createTime = t;
				p.refreshTime = t;
			}
			// specs kept by id are updated, the others are new; those left out are dropped
			List<Spec> newSpecs = new ArrayList<Spec>();
			for (SpecIn in : rows) {
				Spec sp = null;
				if (!isNew && in.specId != null && in.specId.trim().matches("\\d{1,9}")) {
					Spec old = specs.get(Integer.parseInt(in.specId.trim()));
					if (old != null && old.pid == p.pid && !newSpecs.contains(old)) {
						sp = old;
					}
				}
				if (sp == null) {
					sp = new Spec();
					sp.specId = nextSpecId++;
					sp.pid = p.pid;
				}
				sp.specTitle = in.specTitle.trim();
				sp.specPrice = new BigDecimal(in.specPrice.trim()).toPlainString();
				sp.stock = Integer.parseInt(in.stock.trim());
				newSpecs.add(sp);
			}
			for (Spec old : p.specs) {
				if (!newSpecs.contains(old)) {
					specs.remove(old.specId);
				}
			}
			for (Spec sp : newSpecs) {
				specs.put(sp.specId, sp);
			}
			p.tid = tid;
			p.content = content;
			p.imgs = imgs;
			p.specs = newSpecs;
			products.put(p.pid, p);
			productPage(s, p);
			r.msg = isNew ? "发布成功" : "修改成功";
			return ShopServer.map("pid", p.pid);
		});

		s.handle("shop_editProduct", r -> {
			User user = r.user();
			Product p = own(user, pidParam(r), "只能修改自己的商品");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Spec sp : p.specs) {
				items.add(ShopServer.map("specId", String.valueOf(sp.specId), "specTitle", sp.specTitle, "specPrice",
						sp.specPrice, "stock", String.valueOf(sp.stock)));
			}
			String typeTitle = types.get(p.tid);
			return ShopServer.map("obj", ShopServer.map("content", p.content, "typeTitle", typeTitle == null ? "" : typeTitle,
					"tid", p.tid), "specitems", items, "imgitems", new ArrayList<String>(p.imgs));
		});

		// The app reads data.obj (the shop's share info) before the code, so it comes with a 404 too.
		s.handle("shop_productlist", r -> {
			User user = r.user();
			String shoplink = shopPage(s, user);
			Map<String, Object> obj = ShopServer.map("shoplink", shoplink, "shareContent",
					sname(user) + "的小店，欢迎选购：" + shoplink, "programmelogo", shopLogo(user), "logo",
					user.logo == null ? "" : user.logo);
			String keywords = r.get("keywords");
			List<Product> mine = new ArrayList<Product>();
			for (Product p : products.values()) {
				if (p.sid.equals(user.uid) && matches(p, keywords)) {
					mine.add(p);
				}
			}
			mine.sort(NEWEST);
			Map<String, Object> page = ShopServer.slice(r, mine, PAGE_SIZE);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Object o : (List<?>) page.get("items")) {
				Product p = (Product) o;
				items.add(ShopServer.map("pid", p.pid, "content", p.content, "price", p.price(), "createTime",
						time(p.createTime), "imgUrl", p.imgs.get(0), "link", productPage(s, p), "upOrdown", p.upOrdown,
						"imgitems", new ArrayList<String>(p.imgs)));
			}
			Map<String, Object> data = ShopServer.map("obj", obj, "items", items, "total", mine.size());
			if (items.isEmpty()) {
				throw new ApiError(404, "没有更多数据了", data);
			}
			return data;
		});

		s.handle("shop_freshenProduct", r -> {
			User user = r.user();
			Product p = own(user, pidParam(r), "只能刷新自己的商品");
			p.refreshTime = now();
			r.msg = "刷新成功";
			return null;
		});

		s.handle("shop_deleteProduct", r -> {
			User user = r.user();
			for (Product p : ownList(user, r.get("pids"), "只能删除自己的商品")) {
				products.remove(p.pid);
				for (Spec sp : p.specs) {
					specs.remove(sp.specId);
				}
			}
			r.msg = "删除成功";
			return null;
		});

		s.handle("shop_upDownProduct", r -> {
			User user = r.user();
			String upOrdown = r.get("upOrdown");
			if (!"1".equals(upOrdown) && !"0".equals(upOrdown)) {
				throw new ApiError(400, "参数错误：upOrdown");
			}
			for (Product p : ownList(user, r.get("pids"), "只能操作自己的商品")) {
				p.upOrdown = upOrdown;
			}
			r.msg = "1".equals(upOrdown) ? "上架成功" : "下架成功";
			return null;
		});

		// ------------------------------------------------------------ the store

		s.handle("storeProduct_list", r -> {
			User viewer = viewer(s, r);
			String tid = r.get("tid") == null ? "" : r.get("tid").trim();
			boolean all = tid.length() == 0 || "0".equals(tid);
			String keywords = r.get("keywords");
			List<Product> rows = new ArrayList<Product>();
			for (Product p : products.values()) {
				if ("1".equals(p.upOrdown) && (all || tid.equals(p.tid)) && matches(p, keywords)) {
					rows.add(p);
				}
			}
			rows.sort(NEWEST);
			Map<String, Object> page = ShopServer.page(r, rows, PAGE_SIZE);
			page.put("items", shopBeans((List<?>) page.get("items"), viewer));
			return page;
		});

		s.handle("storeProduct_view", r -> {
			User viewer = viewer(s, r);
			Product p = existing(pidParam(r));
			User seller = seller(p);
			Map<String, Object> obj = ShopServer.map("pid", p.pid, "sid", Integer.parseInt(p.sid), "content", p.content,
					"price", p.price(), "status", "1", "upOrdown", p.upOrdown, "inventory", p.inventory(), "specId",
					p.specs.isEmpty() ? 0 : p.specs.get(0).specId, "freightPrices", freight(seller), "sname", sname(seller),
					"isForward", viewer != null && forwarded(viewer.uid, p.pid) ? "1" : "0", "slogo", shopLogo(seller),
					"easemobLoginName", seller.easemobLoginName, "susername", seller.userName);
			return ShopServer.map("obj", obj, "imgList", new ArrayList<String>(p.imgs));
		});

		// What the buy dialog is built from: off-shelf goods can't be bought.
		s.handle("storeProduct_speclist", r -> {
			Product p = existing(pidParam(r));
			if (!"1".equals(p.upOrdown)) {
				throw new ApiError(400, "商品已下架");
			}
			User seller = seller(p);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Spec sp : p.specs) {
				items.add(ShopServer.map("specTitle", sp.specTitle, "stock", sp.stock, "specPrice", sp.specPrice, "specid",
						String.valueOf(sp.specId), "specnum", 0));
			}
			return ShopServer.map("pid", p.pid, "sid", Integer.parseInt(p.sid), "content", p.content, "price", p.price(),
					"img", p.imgs.get(0), "freightPrices", freight(seller), "sname", sname(seller), "items", items, "total", 0);
		});

		s.handle("storeProduct_saveForward", r -> {
			User user = r.user();
			Product p = existing(pidParam(r));
			forwards.remove(user.uid + "/" + p.pid);
			forwards.put(user.uid + "/" + p.pid, now());
			r.msg = "转发成功";
			return null;
		});

		s.handle("storeProduct_forwardlist", r -> {
			final User user = r.user();
			List<Map.Entry<String, Long>> mine = new ArrayList<Map.Entry<String, Long>>();
			for (Map.Entry<String, Long> e : forwards.entrySet()) {
				if (e.getKey().startsWith(user.uid + "/")
						&& product(Integer.parseInt(e.getKey().substring(user.uid.length() + 1))) != null) {
					mine.add(e);
				}
			}
			mine.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
			List<Product> rows = new ArrayList<Product>();
			for (Map.Entry<String, Long> e : mine) {
				rows.add(product(Integer.parseInt(e.getKey().substring(user.uid.length() + 1))));
			}
			Map<String, Object> page = ShopServer.page(r, rows, PAGE_SIZE);
			page.put("items", shopBeans((List<?>) page.get("items"), user));
			return page;
		});

		// ------------------------------------------------------------ following suppliers

		s.handle("collect_coll", r -> {
			User user = r.user();
			if (!"1".equals(r.get("type"))) {
				throw new ApiError(400, "参数错误：type");
			}
			User seller = s.userByUid(String.valueOf(r.getInt("itemId", 0)));
			if (seller == null) {
				throw new ApiError(400, "供应商不存在");
			}
			return ShopServer.map("obj", followSeller(r, user, seller));
		});

		s.handle("collect_del", r -> {
			User user = r.user();
			int collectId = r.getInt("collectId", 0);
			Follow mine = null;
			for (Follow f : follows) {
				if (f.collectId == collectId && f.uid.equals(user.uid)) {
					mine = f;
				}
			}
			if (mine == null) {
				throw new ApiError(400, "未关注该供应商");
			}
			follows.remove(mine);
			r.msg = "已取消关注";
			return ShopServer.map("obj", ShopServer.map("tagitems", tags(user)));
		});

		s.handle("collect_list", r -> {
			User user = r.user();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Follow f : myFollows(user.uid)) {
				User seller = s.userByUid(f.sid);
				if (seller != null) {
					rows.add(ShopServer.map("uid", seller.uid, "sname", sname(seller), "logo", shopLogo(seller)));
				}
			}
			return ShopServer.page(r, rows, PAGE_SIZE);
		});

		// The supplier screen reads the header in data.obj whatever the code, so it comes with a 404 too.
		s.handle("collect_productList", r -> {
			User viewer = viewer(s, r);
			if (!"1".equals(r.get("type"))) {
				throw new ApiError(400, "参数错误：type");
			}
			User seller = s.userByUid(String.valueOf(r.getInt("itemId", 0)));
			if (seller == null) {
				throw new ApiError(400, "供应商不存在");
			}
			Follow f = viewer == null ? null : follow(viewer.uid, seller.uid);
			String keywords = r.get("keywords");
			List<Product> rows = new ArrayList<Product>();
			for (Product p : products.values()) {
				if (p.sid.equals(seller.uid) && "1".equals(p.upOrdown) && matches(p, keywords)) {
					rows.add(p);
				}
			}
			rows.sort(NEWEST);
			Map<String, Object> page = ShopServer.slice(r, rows, PAGE_SIZE);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Object o : (List<?>) page.get("items")) {
				Product p = (Product) o;
				items.add(ShopServer.map("pid", p.pid, "content", p.content, "price", p.price(), "createTime",
						time(p.createTime), "attachList", new ArrayList<String>(p.imgs)));
			}
			Map<String, Object> obj = ShopServer.map("susername", seller.userName, "sname", sname(seller), "logo",
					shopLogo(seller), "easemobLoginName", seller.easemobLoginName, "status", f == null ? "0" : "1",
					"collectId", f == null ? "" : String.valueOf(f.collectId), "productList", items);
			Map<String, Object> data = ShopServer.map("obj", obj, "total", rows.size());
			if (items.isEmpty()) {
				throw new ApiError(404, "没有更多数据了", data);
			}
			return data;
		});

		// The key is what the supplier's QR code holds: "supplier:<uid>".
		s.handle("collect_scanCode", r -> {
			User user = r.user();
			String key = r.need("key", "无法识别的二维码").trim();
			User seller = null;
			if (key.startsWith(QR_PREFIX)) {
				seller = s.userByUid(key.substring(QR_PREFIX.length()));
			}
			if (seller == null) {
				throw new ApiError(400, "无法识别的二维码");
			}
			return ShopServer.map("obj", followSeller(r, user, seller));
		});
	}

	// ---------------------------------------------------------------- rules

	/** Follows seller (once); {collectId, tagitems}. */
	private static Map<String, Object> followSeller(Req r, User user, User seller) throws ApiError {
		if (seller.uid.equals(user.uid)) {
			throw new ApiError(400, "不能关注自己");
		}
		Follow f = follow(user.uid, seller.uid);
		if (f == null) {
			f = new Follow();
			f.collectId = nextCollectId++;
			f.uid = user.uid;
			f.sid = seller.uid;
			f.time = now();
			follows.add(f);
			r.msg = "关注成功";
		} else {
			r.msg = "已关注该供应商";
		}
		return ShopServer.map("collectId", String.valueOf(f.collectId), "tagitems", tags(user));
	}

	/** The push tags of the suppliers user follows: "s" + uid. */
	private static List<String> tags(User user) {
		List<String> tags = new ArrayList<String>();
		for (String sid : following(user.uid)) {
			tags.add("s" + sid);
		}
		return tags;
	}

	private static List<Follow> myFollows(String uid) {
		List<Follow> l = new ArrayList<Follow>();
		for (Follow f : follows) {
			if (f.uid.equals(uid)) {
				l.add(f);
			}
		}
		l.sort((a, b) -> Long.compare(b.time, a.time));
		return l;
	}

	private static final Comparator<Product> NEWEST = (a, b) -> Long.compare(b.refreshTime, a.refreshTime);

	/** The caller when u names a session, else null (lists anyone may read). */
	private static User viewer(ShopServer s, Req r) {
		return s.userBySession(r.get("u"));
	}

	private static int pidParam(Req r) throws ApiError {
		r.need("pid", "参数错误：pid");
		return r.getInt("pid", 0);
	}

	private static Product existing(int pid) throws ApiError {
		Product p = product(pid);
		if (p == null) {
			throw new ApiError(404, "商品不存在");
		}
		return p;
	}

	private static Product own(User user, int pid, String msg) throws ApiError {
		Product p = existing(pid);
		if (!p.sid.equals(user.uid)) {
			throw new ApiError(400, msg);
		}
		return p;
	}

	/** The products of "5,7,9" (empty pieces ignored), all of them user's own; none are touched when one is not. */
	private static List<Product> ownList(User user, String pids, String msg) throws ApiError {
		List<Product> l = new ArrayList<Product>();
		for (String piece : pieces(pids)) {
			if (!piece.matches("\\d{1,9}")) {
				throw new ApiError(400, "参数错误：pids");
			}
			Product p = own(user, Integer.parseInt(piece), msg);
			if (!l.contains(p)) {
				l.add(p);
			}
		}
		if (l.isEmpty()) {
			throw new ApiError(400, "请选择商品");
		}
		return l;
	}

	/** The non-empty comma-separated pieces, trimmed. */
	private static List<String> pieces(String s) {
		List<String> l = new ArrayList<String>();
		if (s != null) {
			for (String piece : s.split(",")) {
				if (piece.trim().length() > 0) {
					l.add(piece.trim());
				}
			}
		}
		return l;
	}

	/** The spec rows: blank rows are skipped, every other needs a title, a whole price > 0, a stock. */
	private static List<SpecIn> specRows(String json) throws ApiError {
		List<SpecIn> in;
		try {
			in = json == null || json.trim().length() == 0 ? null
					: ShopServer.GSON.<List<SpecIn>>fromJson(json, new TypeToken<List<SpecIn>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			throw new ApiError(400, "规格格式不正确");
		}
		List<SpecIn> rows = new ArrayList<SpecIn>();
		if (in != null) {
			for (SpecIn row : in) {
				if (row == null || (blank(row.specTitle) && blank(row.specPrice) && blank(row.stock))) {
					continue;
				}
				if (blank(row.specTitle)) {
					throw new ApiError(400, "请输入规格名称");
				}
				if (blank(row.specPrice) || !row.specPrice.trim().matches("\\d{1,9}")
						|| new BigDecimal(row.specPrice.trim()).signum() <= 0) {
					throw new ApiError(400, "请输入正确的规格价格");
				}
				if (blank(row.stock) || !row.stock.trim().matches("\\d{1,9}")) {
					throw new ApiError(400, "请输入正确的库存");
				}
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			throw new ApiError(400, "请至少添加一个规格");
		}
		return rows;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static boolean matches(Product p, String keywords) {
		return keywords == null || keywords.trim().length() == 0
				|| p.content.toLowerCase().contains(keywords.trim().toLowerCase());
	}

	private static String freight(User seller) {
		return seller.freightPrices == null || seller.freightPrices.trim().length() == 0 ? "0" : seller.freightPrices;
	}

	/** The app's ShopBean of each product, for viewer (null = nobody logged in). */
	private static List<Map<String, Object>> shopBeans(List<?> rows, User viewer) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Object o : rows) {
			Product p = (Product) o;
			User seller = seller(p);
			Follow f = viewer == null ? null : follow(viewer.uid, p.sid);
			items.add(ShopServer.map("pid", p.pid, "sid", Integer.parseInt(p.sid), "price", p.price(), "createTime",
					time(p.createTime), "isForward", viewer != null && forwarded(viewer.uid, p.pid) ? "1" : "0", "isHave",
					p.inventory() > 0 ? "1" : "0", "isColl", f == null ? "0" : "1", "sname", sname(seller), "content",
					p.content, "imgitems", new ArrayList<String>(p.imgs), "collectId",
					f == null ? "" : String.valueOf(f.collectId), "hasV",
					seller.companyName != null && seller.companyName.length() > 0 ? "1" : "0"));
		}
		return items;
	}

	// ---------------------------------------------------------------- share pages

	/** The product's page (what a share links to); returns its URL. */
	private static String productPage(ShopServer s, Product p) {
		StringBuilder b = new StringBuilder();
		b.append("<p>").append(esc(p.content)).append("</p><p>￥").append(p.price()).append("</p>");
		for (String img : p.imgs) {
			b.append("<img src=\"").append(esc(img)).append("\" width=\"100%\">");
		}
		User seller = seller(p);
		return s.putFileNamed("product-" + p.pid + ".html",
				page(seller == null ? "商品" : sname(seller), b.toString()).getBytes(StandardCharsets.UTF_8));
	}

	/** The shop's page: its goods on shelf; returns its URL. */
	private static String shopPage(ShopServer s, User user) {
		StringBuilder b = new StringBuilder("<ul>");
		List<Product> rows = new ArrayList<Product>();
		for (Product p : products.values()) {
			if (p.sid.equals(user.uid) && "1".equals(p.upOrdown)) {
				rows.add(p);
			}
		}
		rows.sort(NEWEST);
		for (Product p : rows) {
			b.append("<li><a href=\"").append(productPage(s, p)).append("\">").append(esc(p.content)).append("</a> ￥")
					.append(p.price()).append("</li>");
		}
		b.append("</ul>");
		return s.putFileNamed("shop-" + user.uid + ".html", page(sname(user), b.toString()).getBytes(StandardCharsets.UTF_8));
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
