// Part of the local server standing in for the app's backend: income and withdrawals (提现): the banks one can bind
// (seed data), the user's bound accounts, the balances, withdrawal requests and their records.
//
// Money (all from the seller's side):
// - allMoney      income: the totalPrice of the seller's finished orders (status "5", 交易成功);
// - restMoney     withdrawals waiting for audit (auditStatus "0");
// - finishedMoney withdrawals paid out (auditStatus "1");
// - cashMoney     what can still be withdrawn: allMoney - restMoney - finishedMoney (a refused withdrawal, "2", comes back);
// - remarks       the withdrawal rules, shown under the balances.
// Amounts are plain decimals with 2 places ("12.00"), so the app's Double.parseDouble reads them.
// There is no app path for the audit (the back office's work): audit(cashId, status) stands in for it.
package localserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cash {

	static class Bind {
		String bindId;
		String uid;
		String bankId;
		String bankName;
		String bindName;
		String bindAccount;

		/** The app's BankBean. */
		Map<String, Object> bean() {
			return ShopServer.map("bindId", bindId, "bankName", bankName, "bindName", bindName, "bindAccount",
					bindAccount);
		}
	}

	static class Withdrawal {
		int cashId;
		String uid;
		/** A copy of the account it goes to, as it was when asked for. */
		String bankName;
		String bindAccount;
		BigDecimal money;
		long createTime;
		/** "0" waiting for audit, "1" paid out, "2" refused. */
		String auditStatus = "0";
	}

	static final String REMARKS = "可提现金额为已完成订单的收入减去已申请的提现；申请后等待审核，审核通过后1-3个工作日到账，被拒绝的金额退回可提现金额。";

	/** bankId -> bankName. */
	static final Map<String, String> banks = new LinkedHashMap<String, String>();
	static final List<Bind> binds = new ArrayList<Bind>();
	static final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	static int nextBindId, nextCashId;
	static ShopServer server;

	/** The back office's audit of a withdrawal: status "1" paid out, "2" refused. */
	public static void audit(int cashId, String status) {
		synchronized (server) {
			for (Withdrawal w : withdrawals) {
				if (w.cashId == cashId && "0".equals(w.auditStatus) && ("1".equals(status) || "2".equals(status))) {
					w.auditStatus = status;
					return;
				}
			}
		}
		throw new IllegalArgumentException("no withdrawal " + cashId + " waiting for audit");
	}

	public static void register(final ShopServer s) {
		server = s;
		s.onReset(() -> {
			banks.clear();
			banks.put("1", "中国工商银行");
			banks.put("2", "中国建设银行");
			banks.put("3", "中国农业银行");
			banks.put("4", "中国银行");
			banks.put("5", "招商银行");
			banks.put("6", "支付宝");
			binds.clear();
			withdrawals.clear();
			nextBindId = 1;
			nextCashId = 1;
		});

		s.handle("cash_bankList", r -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, String> e : banks.entrySet()) {
				items.add(ShopServer.map("bankId", e.getKey(), "bankName", e.getValue()));
			}
			return ShopServer.map("items", items);
		});

		// The bank's name is the seed's; the same account at the same bank is bound once. A bindId names the user's
		// binding to change; without one a new binding is added.
		s.handle("cash_bindSubmit", r -> {
			User user = r.user();
			String bindId = r.get("bindId");
			Bind edited = bindId == null || bindId.trim().length() == 0 ? null : ownBind(user, bindId.trim());
			String bankId = r.need("bankId", "请选择账号类型");
			if (!banks.containsKey(bankId)) {
				throw new ApiError(400, "账号类型不存在");
			}
			String bindName = r.need("bindName", "请输入姓名");
			String bindAccount = r.need("bindAccount", "请输入账号");
			for (Bind b : binds) {
				if (b != edited && b.uid.equals(user.uid) && b.bankId.equals(bankId) && b.bindAccount.equals(bindAccount)) {
					throw new ApiError(400, "该账号已绑定");
				}
			}
			Bind b = edited;
			if (b == null) {
				b = new Bind();
				b.bindId = String.valueOf(nextBindId++);
				b.uid = user.uid;
				binds.add(b);
			}
			b.bankId = bankId;
			b.bankName = banks.get(bankId);
			b.bindName = bindName;
			b.bindAccount = bindAccount;
			r.msg = "绑定成功";
			return ShopServer.map("obj", b.bean());
		});

		// Oldest first. None answers 404: the screens then show "请选择账号" / their empty view.
		s.handle("cash_bindList", r -> {
			User user = r.user();
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Bind b : binds) {
				if (b.uid.equals(user.uid)) {
					items.add(b.bean());
				}
			}
			Map<String, Object> data = ShopServer.map("items", items);
			if (items.isEmpty()) {
				throw new ApiError(404, "你还没有绑定提现账号", data);
			}
			return data;
		});

		// Withdrawals already asked for keep their copy of the account.
		s.handle("cash_bindDel", r -> {
			User user = r.user();
			binds.remove(ownBind(user, r.need("bindId", "参数错误：bindId")));
			r.msg = "删除成功";
			return null;
		});

		s.handle("cash_accountMoney", r -> {
			User user = r.user();
			BigDecimal income = income(user);
			BigDecimal waiting = withdrawn(user, "0");
			BigDecimal paid = withdrawn(user, "1");
			return ShopServer.map("allMoney", Orders.money(income), "cashMoney",
					Orders.money(income.subtract(waiting).subtract(paid)), "restMoney", Orders.money(waiting),
					"finishedMoney", Orders.money(paid), "remarks", REMARKS);
		});

		// cashMoney as the app sends it: Double.toString of the amount ("100.0", "1.0E7").
		s.handle("cash_submit", r -> {
			User user = r.user();
			Bind b = ownBind(user, r.need("bindId", "请选择账号"));
			BigDecimal money;
			try {
				money = new BigDecimal(r.need("cashMoney", "请输入提现金额"));
			} catch (NumberFormatException e) {
				throw new ApiError(400, "请输入正确的提现金额");
			}
			if (money.signum() <= 0 || money.stripTrailingZeros().scale() > 2) {
				throw new ApiError(400, "请输入正确的提现金额");
			}
			BigDecimal available = income(user).subtract(withdrawn(user, "0")).subtract(withdrawn(user, "1"));
			if (money.compareTo(available) > 0) {
				throw new ApiError(400, "提现金额超出可提现金额");
			}
			Withdrawal w = new Withdrawal();
			w.cashId = nextCashId++;
			w.uid = user.uid;
			w.bankName = b.bankName;
			w.bindAccount = b.bindAccount;
			w.money = money;
			w.createTime = Goods.now();
			withdrawals.add(w);
			r.msg = "提现申请已提交，请等待审核";
			return null;
		});

		// Newest first; a page past the last has no items (code 200), as the records screen expects.
		s.handle("cash_list", r -> {
			User user = r.user();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Withdrawal w : withdrawals) {
				if (w.uid.equals(user.uid)) {
					rows.add(0, ShopServer.map("cashId", w.cashId, "createTime", Goods.time(w.createTime), "cashMoney",
							Orders.money(w.money), "auditStatus", w.auditStatus, "bankName", w.bankName, "bindAccount",
							w.bindAccount));
				}
			}
			return ShopServer.slice(r, rows, Goods.PAGE_SIZE);
		});
	}

	private static Bind ownBind(User user, String bindId) throws ApiError {
		for (Bind b : binds) {
			if (b.bindId.equals(bindId) && b.uid.equals(user.uid)) {
				return b;
			}
		}
		throw new ApiError(404, "提现账号不存在");
	}

	/** The seller's finished orders' totals. */
	private static BigDecimal income(User user) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Orders.Order o : Orders.orders()) {
			if (o.sellerUid.equals(user.uid) && "5".equals(o.status)) {
				sum = sum.add(o.totalPrice);
			}
		}
		return sum;
	}

	/** The user's withdrawals in the audit status. */
	private static BigDecimal withdrawn(User user, String auditStatus) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Withdrawal w : withdrawals) {
			if (w.uid.equals(user.uid) && auditStatus.equals(w.auditStatus)) {
				sum = sum.add(w.money);
			}
		}
		return sum;
	}
}
