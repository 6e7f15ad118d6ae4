// Part of the local server standing in for the app's backend: address book (recipients and senders), the shopping list
// (清单), orders made from the list or bought at once, payment keys and the payment result, the bought/sold order lists,
// order details and states (close, change price, ship, accept) and refunds.
//
// For the areas after this one (all static, package-private, touched only under the server's lock, cleared on reset):
// - orders() = every Order, oldest first. Order {int oid; String orderNum; String buyerUid; String sellerUid;
//   List<Item> items; BigDecimal freight; BigDecimal totalPrice (what the buyer pays: goods + freight, or the seller's new
//   price); String status "1" awaiting payment / "2" paid, to ship / "3" shipped / "5" finished / "6" closed;
//   long createTime (ms); Refund refund (null = none)}. order(oid) = the order, or null.
//   A seller's income is in the orders with sellerUid = the seller's uid; "5" are the finished ones.
// - Address {String aid; String uid; String type "2" recipient / "1" sender; userName; cellPhone; address}.
//
// Rules kept here:
// - A shopping list holds one buyer's goods of one seller for one recipient (and sender, when chosen); adding more of a
//   spec raises its quantity. Quantities stay within 1..stock; off-shelf or deleted goods can't be added or ordered.
// - Making an order takes the stock; closing an unpaid order or agreeing to a refund gives it back.
// - Paying: storeOrder_submit / storeOrder_againPay answer a payment key naming the order(s) and what the payment SDK
//   needs (Alipay: a real RSA private key the server made once, so the app signs for real; WeChat: an MD5-signed request);
//   storeOrder_pay with status "1" moves the key's unpaid orders to "2", status "0" leaves them unpaid (code 400).
package localserver;

import com.google.gson.JsonParseException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders {

	static class Address {
		String aid;
		String uid;
		String type;
		String userName;
		String cellPhone;
		String address;
		String isDef = "0";

		Address copy() {
			Address a = new Address();
			a.aid = aid;
			a.uid = uid;
			a.type = type;
			a.userName = userName;
			a.cellPhone = cellPhone;
			a.address = address;
			a.isDef = isDef;
			return a;
		}

		/** The app's AddressBean. */
		Map<String, Object> bean() {
			return ShopServer.map("aid", aid, "userName", userName, "cellPhone", cellPhone, "address", address, "isDef",
					isDef);
		}
	}

	/** A shopping list: one buyer, one seller, one recipient, maybe a sender. */
	static class Meger {
		int omid;
		String uid;
		String sellerUid;
		/** The address book's own objects: an edit shows here; a deleted one stays as it was. */
		Address receiver;
		Address sender;
		List<Line> lines = new ArrayList<Line>();
	}

	/** A spec line of a shopping list; the copies show when the spec or its product has gone. */
	static class Line {
		int ompId;
		int pid;
		int specId;
		int num;
		String content;
		String img;
		String specTitle;
		String specPrice;
	}

	static class Order {
		int oid;
		String orderNum;
		String buyerUid;
		String sellerUid;
		List<Item> items = new ArrayList<Item>();
		BigDecimal freight;
		BigDecimal totalPrice;
		String remarks = "";
		Address receiver;
		Address sender;
		long createTime;
		String payType = "";
		String status = "1";
		String expressName = "";
		String expressNo = "";
		Refund refund;

		BigDecimal goods() {
			BigDecimal sum = BigDecimal.ZERO;
			for (Item it : items) {
				sum = sum.add(it.price.multiply(new BigDecimal(it.num)));
			}
			return sum;
		}

		String refundStatus() {
			return refund == null ? "0" : refund.status;
		}
	}

	static class Item {
		int pid;
		int specId;
		String title;
		String specTitle;
		BigDecimal price;
		int num;
		String img;
	}

	static class Refund {
		/** "1" applied, "2" agreed, "3" refused. */
		String status = "1";
		String reason;
		String userName;
		String phone;
		List<String> imgs = new ArrayList<String>();
		String refuseReason = "";
	}

	/** What a payment key names. */
	static class PayKey {
		String uid;
		String payType;
		List<Integer> oids = new ArrayList<Integer>();
	}

	/** Rows of the app's pitems JSON, read as text (numbers may come quoted or not). */
	private static class AddIn {
		String specId;
		String num;
	}

	private static class PayIn {
		String pid;
		String specId;
		String num;
	}

	private static class DelIn {
		String raid;
		String ompId;
	}

	static final List<Address> addresses = new ArrayList<Address>();
	static final List<Meger> megers = new ArrayList<Meger>();
	static final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	static final Map<String, PayKey> keys = new HashMap<String, PayKey>();
	static int nextAid, nextOmid, nextOmpId, nextOid, nextKey;
	static ShopServer server;
	/** The payment accounts' secrets, made once per run. */
	private static String rsaPrivate;
	private static String wxApiKey;
	private static final SecureRandom random = new SecureRandom();

	static final String ALIPAY_PARTNER = "2088000000000001";
	static final String ALIPAY_SELLER = "pay@shop-demo.example";
	static final String WX_APPID = "wx0000000000000001";
	static final String WX_PARTNER = "1900000001";

	static List<Order> orders() {
		return new ArrayList<Order>(orders.values());
	}

	static Order order(int oid) {
		return orders.get(oid);
	}

	public static void register(final ShopServer s) {
		server = s;
		s.onReset(() -> {
			addresses.clear();
			megers.clear();
			orders.clear();
			keys.clear();
			nextAid = 1;
			nextOmid = 1;
			nextOmpId = 1;
			nextOid = 1;
			nextKey = 1;
		});

		// ------------------------------------------------------------ addresses

		// An empty book answers 404: the screen shows its "add" view only for a non-200 reply.
		s.handle("address_list", r -> {
			User user = r.user();
			String type = addressType(r);
			boolean defOnly = "1".equals(r.get("isDef"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Address a : addresses) {
				if (a.uid.equals(user.uid) && a.type.equals(type) && (!defOnly || "1".equals(a.isDef))) {
					items.add(a.bean());
				}
			}
			Map<String, Object> data = ShopServer.map("items", items);
			if (items.isEmpty()) {
				throw new ApiError(404, "1".equals(type) ? "你还没有寄件人" : "你还没有收件人", data);
			}
			return data;
		});

		// aid "" adds one; otherwise it edits the caller's own.
		s.handle("address_save", r -> {
			User user = r.user();
			String aid = r.get("aid") == null ? "" : r.get("aid").trim();
			Address a = aid.length() == 0 ? null : ownAddress(user, aid);
			String type = a == null ? addressType(r) : a.type;
			String userName = r.need("userName", "请输入姓名");
			String cellPhone = r.need("cellPhone", "请输入手机号");
			String address = r.need("address", "请输入详细地址");
			if (a == null) {
				a = new Address();
				a.aid = String.valueOf(nextAid++);
				a.uid = user.uid;
				a.type = type;
				addresses.add(a);
				r.msg = "添加成功";
			} else {
				r.msg = "保存成功";
			}
			a.userName = userName;
			a.cellPhone = cellPhone;
			a.address = address;
			if ("1".equals(r.get("isDef"))) {
				for (Address other : addresses) {
					if (other.uid.equals(user.uid) && other.type.equals(a.type)) {
						other.isDef = "0";
					}
				}
				a.isDef = "1";
			}
			return ShopServer.map("obj", a.bean());
		});

		s.handle("address_del", r -> {
			User user = r.user();
			addresses.remove(ownAddress(user, r.need("aid", "参数错误：aid")));
			r.msg = "删除成功";
			return null;
		});

		// ------------------------------------------------------------ the shopping list (清单)

		s.handle("storeOrder_addlist", r -> {
			User user = r.user();
			Address receiver = ownAddress(user, r.need("raid", "请选择收件人"));
			Address sender = sender(user, r.get("said"));
			r.need("pid", "参数错误：pid");
			Goods.Product p = Goods.product(r.getInt("pid", 0));
			if (p == null) {
				throw new ApiError(404, "商品不存在");
			}
			if (!"1".equals(p.upOrdown)) {
				throw new ApiError(400, "商品已下架");
			}
			Meger m = null;
			for (Meger x : megers) {
				if (x.uid.equals(user.uid) && x.sellerUid.equals(p.sid) && x.receiver.aid.equals(receiver.aid)
						&& aid(x.sender).equals(aid(sender))) {
					m = x;
				}
			}
			Map<Integer, Integer> adds = new LinkedHashMap<Integer, Integer>();
			for (AddIn row : rows(r.get("pitems"), AddIn[].class, "请选择商品规格")) {
				Goods.Spec sp = Goods.spec(number(row.specId, "specId"));
				if (sp == null || sp.pid != p.pid) {
					throw new ApiError(400, "商品规格不存在");
				}
				int num = number(row.num, "num");
				if (num < 1) {
					throw new ApiError(400, "购买数量至少为1");
				}
				adds.put(sp.specId, (adds.containsKey(sp.specId) ? adds.get(sp.specId) : 0) + num);
			}
			for (Map.Entry<Integer, Integer> e : adds.entrySet()) {
				Goods.Spec sp = Goods.spec(e.getKey());
				Line have = m == null ? null : line(m, sp.specId);
				if ((have == null ? 0 : have.num) + e.getValue() > sp.stock) {
					throw new ApiError(400, sp.specTitle + " 库存不足");
				}
			}
			if (m == null) {
				m = new Meger();
				m.omid = nextOmid++;
				m.uid = user.uid;
				m.sellerUid = p.sid;
				m.receiver = receiver;
				m.sender = sender;
				megers.add(m);
			}
			for (Map.Entry<Integer, Integer> e : adds.entrySet()) {
				Goods.Spec sp = Goods.spec(e.getKey());
				Line l = line(m, sp.specId);
				if (l == null) {
					l = new Line();
					l.ompId = nextOmpId++;
					l.pid = p.pid;
					l.specId = sp.specId;
					l.content = p.content;
					l.img = p.imgs.isEmpty() ? "" : p.imgs.get(0);
					l.specTitle = sp.specTitle;
					l.specPrice = sp.specPrice;
					m.lines.add(l);
				}
				l.num += e.getValue();
			}
			r.msg = "加入清单成功";
			return null;
		});

		// Newest list first. The list screen does integer arithmetic on totalPrice and specPrice, so amounts are sent
		// without trailing zeros ("139", "12.5").
		s.handle("storeOrder_orderMegerlist", r -> {
			User user = r.user();
			List<Meger> mine = new ArrayList<Meger>();
			for (Meger m : megers) {
				if (m.uid.equals(user.uid)) {
					mine.add(0, m);
				}
			}
			Map<String, Object> page = ShopServer.page(r, mine, Goods.PAGE_SIZE);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Object o : (List<?>) page.get("items")) {
				Meger m = (Meger) o;
				Map<String, Object> row = header(m);
				row.put("pitems", products(m));
				items.add(row);
			}
			page.put("items", items);
			return page;
		});

		// num is a step: "1" or "-1".
		s.handle("storeOrder_saveStock", r -> {
			User user = r.user();
			Line l = ownLine(user, r.getInt("ompId", 0));
			int step = r.getInt("num", 0);
			if (step != 1 && step != -1) {
				throw new ApiError(400, "参数错误：num");
			}
			if (l.num + step < 1) {
				throw new ApiError(400, "订购数量不能为0，但您可以删除");
			}
			if (step > 0) {
				Goods.Spec sp = available(l);
				if (sp == null) {
					throw new ApiError(400, Goods.spec(l.specId) == null ? "商品已失效" : "商品已下架");
				}
				if (l.num + step > sp.stock) {
					throw new ApiError(400, "库存不足");
				}
			}
			l.num += step;
			return ShopServer.map("num", l.num);
		});

		s.handle("storeOrder_deleteOrderMeger", r -> {
			User user = r.user();
			List<Line> gone = new ArrayList<Line>();
			for (DelIn row : rows(r.get("pitems"), DelIn[].class, "请选择要删除的商品")) {
				Line l = ownLine(user, number(row.ompId, "ompId"));
				if (row.raid != null && row.raid.trim().length() > 0 && !row.raid.trim().equals(meger(l).receiver.aid)) {
					throw new ApiError(400, "参数错误：raid");
				}
				gone.add(l);
			}
			for (Line l : gone) {
				Meger m = meger(l);
				if (m != null) {
					m.lines.remove(l);
					if (m.lines.isEmpty()) {
						megers.remove(m);
					}
				}
			}
			r.msg = "删除成功";
			return null;
		});

		s.handle("storeOrder_orderMegerView", r -> {
			User user = r.user();
			Meger m = ownMeger(user, r.getInt("omid", 0));
			Map<String, Object> obj = header(m);
			obj.put("totalFreightPrices", freight(m.sellerUid).setScale(0, RoundingMode.HALF_UP).intValue());
			User seller = server.userByUid(m.sellerUid);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			items.add(ShopServer.map("sid", Integer.parseInt(m.sellerUid), "sname", seller == null ? "" : Goods.sname(seller),
					"pitems", products(m)));
			return ShopServer.map("obj", obj, "items", items);
		});

		// omId with a capital I, as the app sends it. said "" = no sender.
		s.handle("storeOrder_saveOrderMeger", r -> {
			User user = r.user();
			Meger m = ownMeger(user, r.getInt("omId", 0));
			m.sender = sender(user, r.get("said"));
			r.msg = "保存成功";
			return null;
		});

		// The confirmation screen's SubmitOrderBean; fails the same way settling would.
		s.handle("storeOrder_submitlist", r -> {
			User user = r.user();
			Meger m = ownMeger(user, r.getInt("omid", 0));
			orderable(m);
			User seller = server.userByUid(m.sellerUid);
			BigDecimal goods = goods(m);
			BigDecimal freight = freight(m.sellerUid);
			List<Map<String, Object>> pitems = new ArrayList<Map<String, Object>>();
			for (Line l : m.lines) {
				pitems.add(ShopServer.map("content", l.content, "imgUrl", l.img, "num", l.num, "specPrice",
						money(price(l)), "specTitle", l.specTitle));
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			items.add(ShopServer.map("freightPrices", money(freight), "payPrice", money(goods.add(freight)), "productPrice",
					money(goods), "raddress", m.receiver.address, "rcellphone", m.receiver.cellPhone, "rusername",
					m.receiver.userName, "sname", seller == null ? "" : Goods.sname(seller), "pitems", pitems));
			return ShopServer.map("totalPrice", goods.add(freight).setScale(2, RoundingMode.HALF_UP), "omid", m.omid, "items",
					items);
		});

		// The list becomes an order awaiting payment (one per seller; a list has one seller).
		s.handle("storeOrder_settleAccount", r -> {
			User user = r.user();
			Meger m = ownMeger(user, r.getInt("omid", 0));
			orderable(m);
			List<Item> items = new ArrayList<Item>();
			for (Line l : m.lines) {
				items.add(item(Goods.product(l.pid), Goods.spec(l.specId), l.num));
			}
			Order o = makeOrder(user, m.sellerUid, items, m.receiver, m.sender, "");
			megers.remove(m);
			r.msg = "下单成功，请尽快付款";
			return ShopServer.map("oids", List.of(o.oid));
		});

		// ------------------------------------------------------------ buying and paying

		s.handle("storeOrder_submit", r -> {
			User user = r.user();
			Address receiver = ownAddress(user, r.need("aid", "请选择收货地址"));
			Address sender = sender(user, r.get("said"));
			String payType = payType(r);
			Map<String, List<Item>> bySeller = new LinkedHashMap<String, List<Item>>();
			Map<Integer, Integer> wanted = new HashMap<Integer, Integer>();
			for (PayIn row : rows(r.get("pitems"), PayIn[].class, "请选择商品规格")) {
				Goods.Product p = Goods.product(number(row.pid, "pid"));
				if (p == null) {
					throw new ApiError(404, "商品不存在");
				}
				if (!"1".equals(p.upOrdown)) {
					throw new ApiError(400, p.content + " 已下架");
				}
				Goods.Spec sp = Goods.spec(number(row.specId, "specId"));
				if (sp == null || sp.pid != p.pid) {
					throw new ApiError(400, "商品规格不存在");
				}
				int num = number(row.num, "num");
				if (num < 1) {
					throw new ApiError(400, "购买数量至少为1");
				}
				int total = (wanted.containsKey(sp.specId) ? wanted.get(sp.specId) : 0) + num;
				if (total > sp.stock) {
					throw new ApiError(400, sp.specTitle + " 库存不足");
				}
				wanted.put(sp.specId, total);
				if (!bySeller.containsKey(p.sid)) {
					bySeller.put(p.sid, new ArrayList<Item>());
				}
				bySeller.get(p.sid).add(item(p, sp, num));
			}
			String remarks = r.get("remarks") == null ? "" : r.get("remarks").trim();
			List<Order> made = new ArrayList<Order>();
			for (Map.Entry<String, List<Item>> e : bySeller.entrySet()) {
				made.add(makeOrder(user, e.getKey(), e.getValue(), receiver, sender, remarks));
			}
			r.msg = "下单成功";
			return payReply(user, made, payType);
		});

		// type "2" as storeOrder_submit is sent. A non-empty remarks replaces the order's.
		s.handle("storeOrder_againPay", r -> {
			User user = r.user();
			if (!"2".equals(r.get("type"))) {
				throw new ApiError(400, "参数错误：type");
			}
			Order o = order(r);
			if (!o.buyerUid.equals(user.uid)) {
				throw new ApiError(400, "只能支付自己的订单");
			}
			if (!"1".equals(o.status)) {
				throw new ApiError(400, "该订单不是待付款状态");
			}
			String payType = payType(r);
			String remarks = r.get("remarks");
			if (remarks != null && remarks.trim().length() > 0) {
				o.remarks = remarks.trim();
			}
			List<Order> l = new ArrayList<Order>();
			l.add(o);
			return payReply(user, l, payType);
		});

		// The app's report of the payment SDK's answer: "1" paid, "0" failed or cancelled. Unpaid answers 400, so the
		// payment screens stay (they move on only on 200).
		s.handle("storeOrder_pay", r -> {
			User user = r.user();
			PayKey k = keys.get(r.need("key", "参数错误：key"));
			if (k == null || !k.uid.equals(user.uid)) {
				throw new ApiError(404, "支付单不存在");
			}
			String status = r.need("status", "参数错误：status");
			if ("0".equals(status)) {
				throw new ApiError(400, "支付失败，订单未付款，可在“我买到的”中继续付款");
			}
			if (!"1".equals(status)) {
				throw new ApiError(400, "参数错误：status");
			}
			int paid = 0;
			for (int oid : k.oids) {
				Order o = order(oid);
				if (o != null && "1".equals(o.status)) {
					o.status = "2";
					o.payType = k.payType;
					paid++;
				}
			}
			if (paid == 0) {
				throw new ApiError(400, "订单已支付或已关闭");
			}
			r.msg = "支付成功";
			return null;
		});

		// ------------------------------------------------------------ order lists and details

		// dealType "2" = bought, "1" = sold; status "7" = orders with a refund record; none = all. allTotalPrice = the
		// caller's finished ("5") orders on that side.
		s.handle("storeOrder_list", r -> {
			User user = r.user();
			String dealType = dealType(r);
			String status = r.get("status") == null ? "" : r.get("status").trim();
			if (status.length() > 0 && !status.matches("[123567]")) {
				throw new ApiError(400, "参数错误：status");
			}
			List<Order> rows = new ArrayList<Order>();
			BigDecimal finished = BigDecimal.ZERO;
			for (Order o : orders.values()) {
				if (!("2".equals(dealType) ? o.buyerUid : o.sellerUid).equals(user.uid)) {
					continue;
				}
				if ("5".equals(o.status)) {
					finished = finished.add(o.totalPrice);
				}
				if (status.length() == 0 || ("7".equals(status) ? o.refund != null : status.equals(o.status))) {
					rows.add(0, o);
				}
			}
			Map<String, Object> page = ShopServer.page(r, rows, Goods.PAGE_SIZE);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Object x : (List<?>) page.get("items")) {
				Order o = (Order) x;
				int pieces = 0;
				for (Item it : o.items) {
					pieces += it.num;
				}
				items.add(ShopServer.map("oid", o.oid, "status", o.status, "refundStatus", o.refundStatus(), "address",
						o.receiver.address, "productNum", pieces, "userId", Integer.parseInt(o.buyerUid), "orderNum",
						o.orderNum, "userName", o.receiver.userName, "freightPrices", money(o.freight), "createDate",
						Goods.time(o.createTime), "totalPrice", money(o.totalPrice), "prodtctList", lines(o)));
			}
			page.put("items", items);
			page.put("allTotalPrice", money(finished));
			return page;
		});

		// The other party's chat name, shop logo and name: the seller's for dealType "2", the buyer's for "1".
		s.handle("storeOrder_view", r -> {
			User user = r.user();
			Order o = order(r);
			boolean asBuyer = "2".equals(dealType(r));
			if (!(asBuyer ? o.buyerUid : o.sellerUid).equals(user.uid)) {
				throw new ApiError(400, "无权查看该订单");
			}
			User other = server.userByUid(asBuyer ? o.sellerUid : o.buyerUid);
			Map<String, Object> obj = ShopServer.map("oid", o.oid, "status", o.status, "refundStatus", o.refundStatus(),
					"totalPrice", money(o.totalPrice), "allPrice", money(o.goods()), "freight", money(o.freight), "remarks",
					o.remarks, "userName", o.receiver.userName, "cellPhone", o.receiver.cellPhone, "address",
					o.receiver.address, "name", Goods.sname(other), "orderNum", o.orderNum, "createDate",
					Goods.time(o.createTime), "expressName", o.expressName, "expressNo", o.expressNo, "payType", o.payType,
					"easemobLoginName", other.easemobLoginName, "slogo", Goods.shopLogo(other), "susername",
					other.userName, "items", lines(o));
			return ShopServer.map("obj", obj);
		});

		// ------------------------------------------------------------ order states

		s.handle("storeOrder_closeOrder", r -> {
			User user = r.user();
			Order o = order(r);
			if (!o.buyerUid.equals(user.uid) && !o.sellerUid.equals(user.uid)) {
				throw new ApiError(400, "无权操作该订单");
			}
			if (!"1".equals(o.status)) {
				throw new ApiError(400, "只有待付款的订单可以关闭");
			}
			o.status = "6";
			restock(o);
			r.msg = "交易已关闭";
			return null;
		});

		s.handle("storeOrder_updatePrice", r -> {
			User user = r.user();
			Order o = order(r);
			if (!o.sellerUid.equals(user.uid)) {
				throw new ApiError(400, "只有卖家可以改价");
			}
			if (!"1".equals(o.status)) {
				throw new ApiError(400, "只有待付款的订单可以改价");
			}
			String price = r.need("price", "请输入价格");
			if (!price.matches("\\d{1,9}(\\.\\d{1,2})?") || new BigDecimal(price).signum() <= 0) {
				throw new ApiError(400, "请输入正确的价格");
			}
			o.totalPrice = new BigDecimal(price).setScale(2, RoundingMode.HALF_UP);
			r.msg = "改价成功";
			return null;
		});

		s.handle("storeOrder_send", r -> {
			User user = r.user();
			Order o = order(r);
			if (!o.sellerUid.equals(user.uid)) {
				throw new ApiError(400, "只有卖家可以发货");
			}
			if (!"2".equals(o.status)) {
				throw new ApiError(400, "只有待发货的订单可以发货");
			}
			if (refunding(o)) {
				throw new ApiError(400, "该订单有退款申请，不能发货");
			}
			String expressName = r.need("expressName", "请输入快递公司");
			String expressNo = r.need("expressNo", "请输入快递单号");
			o.expressName = expressName;
			o.expressNo = expressNo;
			o.status = "3";
			r.msg = "发货成功";
			return null;
		});

		s.handle("storeOrder_accept", r -> {
			User user = r.user();
			Order o = order(r);
			if (!o.buyerUid.equals(user.uid)) {
				throw new ApiError(400, "只有买家可以确认收货");
			}
			if (!"3".equals(o.status)) {
				throw new ApiError(400, "只有待收货的订单可以确认收货");
			}
			if (refunding(o)) {
				throw new ApiError(400, "该订单有退款申请，不能确认收货");
			}
			o.status = "5";
			r.msg = "确认收货成功";
			return null;
		});

		// ------------------------------------------------------------ refunds

		// Once per order: after any refund record the screens offer only its detail.
		s.handle("storeOrder_applyRefund", r -> {
			User user = r.user();
			Order o = order(r);
			if (!o.buyerUid.equals(user.uid)) {
				throw new ApiError(400, "只有买家可以申请退款");
			}
			if (!"2".equals(o.status) && !"3".equals(o.status)) {
				throw new ApiError(400, "该订单不能申请退款");
			}
			if (o.refund != null) {
				throw new ApiError(400, "该订单已申请过退款");
			}
			Refund f = new Refund();
			f.reason = r.need("reason", "请输入退款原因");
			f.userName = r.need("userName", "请输入联系人");
			f.phone = r.need("phone", "请输入联系电话");
			if (r.get("imgs") != null) {
				for (String piece : r.get("imgs").split(",")) {
					if (piece.trim().length() > 0) {
						f.imgs.add(piece.trim());
					}
				}
			}
			o.refund = f;
			r.msg = "退款申请已提交";
			return null;
		});

		s.handle("storeOrder_refundView", r -> {
			User user = r.user();
			Order o = order(r);
			if (!o.buyerUid.equals(user.uid) && !o.sellerUid.equals(user.uid)) {
				throw new ApiError(400, "无权查看该订单");
			}
			if (o.refund == null) {
				throw new ApiError(404, "该订单没有退款申请");
			}
			Refund f = o.refund;
			return ShopServer.map("obj", ShopServer.map("userName", f.userName, "reason", f.reason, "oid",
					String.valueOf(o.oid), "phone", f.phone, "refuseReason", f.refuseReason, "status", f.status), "imgs",
					new ArrayList<String>(f.imgs));
		});

		// Agreeing ("2") means the money goes back to the buyer and the order ends: it is closed ("6") and its stock
		// comes back. Refusing ("3") needs a reason; the order goes on where it was.
		s.handle("storeOrder_refund", r -> {
			User user = r.user();
			Order o = order(r);
			if (!o.sellerUid.equals(user.uid)) {
				throw new ApiError(400, "只有卖家可以处理退款");
			}
			if (o.refund == null || !"1".equals(o.refund.status)) {
				throw new ApiError(400, "没有待处理的退款申请");
			}
			String status = r.get("status");
			if ("2".equals(status)) {
				o.refund.status = "2";
				o.status = "6";
				restock(o);
				r.msg = "已同意退款";
			} else if ("3".equals(status)) {
				String reason = r.need("reason", "请输入拒绝原因");
				o.refund.status = "3";
				o.refund.refuseReason = reason;
				r.msg = "已拒绝退款";
			} else {
				throw new ApiError(400, "参数错误：status");
			}
			return null;
		});
	}

	// ---------------------------------------------------------------- addresses

	/** type "2" recipients, "1" senders. */
	private static String addressType(Req r) throws ApiError {
		String type = r.get("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			throw new ApiError(400, "参数错误：type");
		}
		return type;
	}

	private static Address ownAddress(User user, String aid) throws ApiError {
		for (Address a : addresses) {
			if (a.aid.equals(aid.trim()) && a.uid.equals(user.uid)) {
				return a;
			}
		}
		throw new ApiError(400, "地址不存在");
	}

	/** The sender chosen, or null when none ("" or not sent). */
	private static Address sender(User user, String said) throws ApiError {
		return said == null || said.trim().length() == 0 ? null : ownAddress(user, said);
	}

	private static String aid(Address a) {
		return a == null ? "" : a.aid;
	}

	// ---------------------------------------------------------------- shopping lists

	private static Meger ownMeger(User user, int omid) throws ApiError {
		for (Meger m : megers) {
			if (m.omid == omid && m.uid.equals(user.uid)) {
				return m;
			}
		}
		throw new ApiError(404, "清单不存在");
	}

	private static Line ownLine(User user, int ompId) throws ApiError {
		for (Meger m : megers) {
			if (m.uid.equals(user.uid)) {
				for (Line l : m.lines) {
					if (l.ompId == ompId) {
						return l;
					}
				}
			}
		}
		throw new ApiError(404, "清单中没有该商品");
	}

	private static Meger meger(Line l) {
		for (Meger m : megers) {
			if (m.lines.contains(l)) {
				return m;
			}
		}
		return null;
	}

	private static Line line(Meger m, int specId) {
		for (Line l : m.lines) {
			if (l.specId == specId) {
				return l;
			}
		}
		return null;
	}

	/** The line's spec when it can still be bought (spec and product there, product on shelf), else null. */
	private static Goods.Spec available(Line l) {
		Goods.Product p = Goods.product(l.pid);
		Goods.Spec sp = Goods.spec(l.specId);
		return p == null || sp == null || sp.pid != p.pid || !"1".equals(p.upOrdown) ? null : sp;
	}

	/** The current price while the spec is there, else the price when it was added. */
	private static BigDecimal price(Line l) {
		Goods.Spec sp = Goods.spec(l.specId);
		return new BigDecimal(sp != null ? sp.specPrice : l.specPrice);
	}

	private static BigDecimal goods(Meger m) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Line l : m.lines) {
			sum = sum.add(price(l).multiply(new BigDecimal(l.num)));
		}
		return sum;
	}

	/** omid, the recipient, the sender ("" when none) and totalPrice (goods + freight). */
	private static Map<String, Object> header(Meger m) {
		Address s = m.sender;
		return ShopServer.map("omid", m.omid, "raid", m.receiver.aid, "rusername", m.receiver.userName, "rcellphone",
				m.receiver.cellPhone, "raddress", m.receiver.address, "said", s == null ? "" : s.aid, "susername",
				s == null ? "" : s.userName, "scellphone", s == null ? "" : s.cellPhone, "totalPrice",
				plain(goods(m).add(freight(m.sellerUid))));
	}

	/** The list's lines grouped by product, in the order they were added. */
	private static List<Map<String, Object>> products(Meger m) {
		Map<Integer, Map<String, Object>> byPid = new LinkedHashMap<Integer, Map<String, Object>>();
		for (Line l : m.lines) {
			Map<String, Object> prod = byPid.get(l.pid);
			if (prod == null) {
				Goods.Product p = Goods.product(l.pid);
				prod = ShopServer.map("pid", l.pid, "sellerId", Integer.parseInt(m.sellerUid), "content",
						p == null ? l.content : p.content, "imgUrl", p == null || p.imgs.isEmpty() ? l.img : p.imgs.get(0),
						"status", p == null ? "0" : p.upOrdown, "specitems", new ArrayList<Map<String, Object>>());
				byPid.put(l.pid, prod);
			}
			Goods.Spec sp = available(l);
			Goods.Spec cur = Goods.spec(l.specId);
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> specs = (List<Map<String, Object>>) prod.get("specitems");
			specs.add(ShopServer.map("ompId", l.ompId, "specId", l.specId, "num", l.num, "stock", cur == null ? 0 : cur.stock,
					"specPrice", plain(price(l)), "specStatus", sp == null ? "0" : "1", "specTitle",
					cur == null ? l.specTitle : cur.specTitle));
		}
		return new ArrayList<Map<String, Object>>(byPid.values());
	}

	/** Fails with a msg naming the first line that can't be ordered as it stands. */
	private static void orderable(Meger m) throws ApiError {
		for (Line l : m.lines) {
			Goods.Product p = Goods.product(l.pid);
			Goods.Spec sp = Goods.spec(l.specId);
			if (p == null || sp == null || sp.pid != p.pid) {
				throw new ApiError(400, l.content + " " + l.specTitle + " 已失效，请从清单中删除");
			}
			if (!"1".equals(p.upOrdown)) {
				throw new ApiError(400, p.content + " 已下架");
			}
			if (l.num > sp.stock) {
				throw new ApiError(400, p.content + " " + sp.specTitle + " 库存不足");
			}
		}
	}

	// ---------------------------------------------------------------- orders

	private static Item item(Goods.Product p, Goods.Spec sp, int num) {
		Item it = new Item();
		it.pid = p.pid;
		it.specId = sp.specId;
		it.title = p.content;
		it.specTitle = sp.specTitle;
		it.price = new BigDecimal(sp.specPrice);
		it.num = num;
		it.img = p.imgs.isEmpty() ? "" : p.imgs.get(0);
		return it;
	}

	/** A new order awaiting payment; its stock is taken. Addresses are copied. */
	private static Order makeOrder(User buyer, String sellerUid, List<Item> items, Address receiver, Address sender,
			String remarks) {
		Order o = new Order();
		o.oid = nextOid++;
		o.createTime = Goods.now();
		o.orderNum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createTime)) + String.format("%04d", o.oid);
		o.buyerUid = buyer.uid;
		o.sellerUid = sellerUid;
		o.items.addAll(items);
		o.freight = freight(sellerUid).setScale(2, RoundingMode.HALF_UP);
		o.totalPrice = o.goods().add(o.freight).setScale(2, RoundingMode.HALF_UP);
		o.remarks = remarks;
		o.receiver = receiver.copy();
		o.sender = sender == null ? null : sender.copy();
		for (Item it : items) {
			Goods.spec(it.specId).stock -= it.num;
		}
		orders.put(o.oid, o);
		return o;
	}

	/** Gives the order's stock back to the specs still there. */
	private static void restock(Order o) {
		for (Item it : o.items) {
			Goods.Spec sp = Goods.spec(it.specId);
			if (sp != null) {
				sp.stock += it.num;
			}
		}
	}

	private static boolean refunding(Order o) {
		return "1".equals(o.refundStatus()) || "2".equals(o.refundStatus());
	}

	private static Order order(Req r) throws ApiError {
		r.need("oid", "参数错误：oid");
		Order o = order(r.getInt("oid", 0));
		if (o == null) {
			throw new ApiError(404, "订单不存在");
		}
		return o;
	}

	private static String dealType(Req r) throws ApiError {
		String dealType = r.get("dealType");
		if (!"1".equals(dealType) && !"2".equals(dealType)) {
			throw new ApiError(400, "参数错误：dealType");
		}
		return dealType;
	}

	/** The order's goods as the app's ProdtctListBean. */
	private static List<Map<String, Object>> lines(Order o) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Item it : o.items) {
			l.add(ShopServer.map("pid", it.pid, "specId", it.specId, "img", it.img, "content", it.title, "specTitle",
					it.specTitle, "price", money(it.price), "num", it.num));
		}
		return l;
	}

	// ---------------------------------------------------------------- payment

	private static String payType(Req r) throws ApiError {
		String payType = r.get("payType");
		if (!"1".equals(payType) && !"5".equals(payType)) {
			throw new ApiError(400, "请选择支付方式");
		}
		return payType;
	}

	/** A new payment key for the orders, and what the payment SDK of payType needs: the app's OrderPayBean. */
	private static Map<String, Object> payReply(User buyer, List<Order> l, String payType) {
		PayKey k = new PayKey();
		k.uid = buyer.uid;
		k.payType = payType;
		BigDecimal total = BigDecimal.ZERO;
		StringBuilder body = new StringBuilder();
		for (Order o : l) {
			k.oids.add(o.oid);
			total = total.add(o.totalPrice);
			for (Item it : o.items) {
				body.append(body.length() == 0 ? "" : "；").append(it.title).append(" ").append(it.specTitle).append(" x")
						.append(it.num);
			}
		}
		String key = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextKey++);
		keys.put(key, k);
		Order first = l.get(0);
		String subject = first.items.isEmpty() ? "订单" : first.items.get(0).title;
		if (subject.length() > 30) {
			subject = subject.substring(0, 30);
		}
		Map<String, Object> data = ShopServer.map("obj", ShopServer.map("key", key, "totalPrice", money(total)));
		if ("1".equals(payType)) {
			data.put("alipayObj", ShopServer.map("partner", ALIPAY_PARTNER, "seller_id", ALIPAY_SELLER, "subject", subject,
					"body", body.toString(), "total_fee", money(total), "notify_url",
					"http://" + ShopServer.HOST + (server.port() == 80 ? "" : ":" + server.port()) + "/mall/api/storeOrder_pay",
					"out_trade_no", key, "rsa_private", rsaPrivate()));
		} else {
			String noncestr = hex(16);
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			String prepayid = "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + hex(8);
			// WeChat's app-pay signature: MD5 of the sorted fields and the merchant's API key, upper case.
			String sign = md5("appid=" + WX_APPID + "&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid=" + WX_PARTNER
					+ "&prepayid=" + prepayid + "&timestamp=" + timestamp + "&key=" + wxApiKey()).toUpperCase();
			data.put("weChatObj", ShopServer.map("appid", WX_APPID, "partnerid", WX_PARTNER, "prepayid", prepayid,
					"package", "Sign=WXPay", "noncestr", noncestr, "timestamp", timestamp, "sign", sign));
		}
		return data;
	}

	/** The Alipay merchant key: a Base64 PKCS8 RSA 1024 private key, made once. */
	static synchronized String rsaPrivate() {
		if (rsaPrivate == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024, random);
				rsaPrivate = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		return rsaPrivate;
	}

	private static synchronized String wxApiKey() {
		if (wxApiKey == null) {
			wxApiKey = hex(16);
		}
		return wxApiKey;
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The seller's freight per order (0 when unset or unreadable). */
	private static BigDecimal freight(String sellerUid) {
		User seller = server.userByUid(sellerUid);
		try {
			return seller == null || seller.freightPrices == null || seller.freightPrices.trim().length() == 0
					? BigDecimal.ZERO : new BigDecimal(seller.freightPrices.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** "12.00". */
	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Without trailing zeros: "139", "12.5". */
	private static String plain(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}

	/** A whole number sent as text or as a JSON number; 400 otherwise. */
	private static int number(String v, String name) throws ApiError {
		if (v == null || !v.trim().matches("-?\\d{1,9}")) {
			throw new ApiError(400, "参数错误：" + name);
		}
		return Integer.parseInt(v.trim());
	}

	/** The rows of a JSON array param (null rows skipped); msg when there are none. */
	private static <T> List<T> rows(String json, Class<T[]> type, String msg) throws ApiError {
		T[] in;
		try {
			in = json == null || json.trim().length() == 0 ? null : ShopServer.GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new ApiError(400, "参数错误：pitems");
		}
		List<T> l = new ArrayList<T>();
		if (in != null) {
			for (T t : in) {
				if (t != null) {
					l.add(t);
				}
			}
		}
		if (l.isEmpty()) {
			throw new ApiError(400, msg);
		}
		return l;
	}
}
