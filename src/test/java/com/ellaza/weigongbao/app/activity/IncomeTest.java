/*
 * Drives the income screens end to end against a local server, checking both what the screens show
 * and what the server keeps. Helpers give the seller income by having the buyer order, pay for and
 * accept one item; they bind withdrawal accounts through the API and open the withdrawal screen
 * and the account list through the UI. The seller owns every balance, binding and withdrawal the
 * tests check, and the buyer only places the order. While BankAccountActivity runs, the withdrawal
 * controller is stopped, so its pick result has to be handed back by the test.
 */
package com.ellaza.weigongbao.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ellaza.weigongbao.app.AppTest;
import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.income.AddAccountActivity;
import com.ellaza.weigongbao.app.activity.income.BankAccountActivity;
import com.ellaza.weigongbao.app.activity.income.DetailedFragment;
import com.ellaza.weigongbao.app.activity.income.WithdrawalsActivity;
import com.ellaza.weigongbao.app.activity.income.WithdrawalsFragment;
import com.ellaza.weigongbao.app.activity.income.bean.BankBean;
import com.ellaza.weigongbao.app.dialog.BankDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import localserver.Cash;
import localserver.User;

/** Withdraw, withdrawal records, bank accounts, and the rules they rest on. */
public class IncomeTest extends AppTest {
	/**
	 * Both are made again before every test; seller is the user whose balance, bindings and
	 * withdrawals are checked, and buyer only places the order that creates income.
	 */
	private User seller, buyer;

	/**
	 * Runs before each test, so each test starts with these two users; the mobile number and name
	 * sent with the address in income() are the buyer's.
	 */
	@Before
	public void accounts() {
		seller = account("13700000001", "pw", "Sam");
		buyer = account("13700000002", "pw", "Bea");
	}

	/** The path's data, done as user; fails unless the code is 200. */
	private JSONObject ok(User user, String path, String... kv) throws Exception {
		// The whole response becomes the failure message, so a non-200 reply shows what the server
		// said.
		JSONObject r = api(user, path, kv);
		assertEquals(r.toString(), 200, r.getInt("code"));
		return r.getJSONObject("data");
	}

	/** The buyer buys the seller's product at price; it is paid, shipped and received: the seller's income. */
	private void income(String price) throws Exception {
		// One spec priced at price; its specid is read back from storeProduct_speclist because the
		// order names a spec and not just the product.
		int pid = publish(seller, "1", "Tea", 1, "Red", price, "9");
		String spec = api("storeProduct_speclist", "pid", "" + pid).getJSONObject("data").getJSONArray("items")
				.getJSONObject(0).getString("specid");
		String aid = ok(buyer, "address_save", "type", "2", "userName", "Bea", "cellPhone", "13700000002", "address",
				"1 Tea Road").getJSONObject("obj").getString("aid");
		// A single unit, so the seller's income equals price: income("120") later shows as ￥120.00
		// on the withdrawal screen.
		String key = ok(buyer, "storeOrder_submit", "aid", aid, "payType", "1", "pitems",
				"[{\"pid\":\"" + pid + "\",\"specId\":\"" + spec + "\",\"num\":\"1\"}]").getJSONObject("obj").getString("key");
		ok(buyer, "storeOrder_pay", "key", key, "status", "1");
		// The first order in the seller's list is the one just placed, since every test calls
		// income() at most once.
		String oid = "" + ok(seller, "storeOrder_list", "dealType", "1").getJSONArray("items").getJSONObject(0).getInt("oid");
		ok(seller, "storeOrder_send", "oid", oid, "expressName", "SF", "expressNo", "SF1");
		// Income is counted only once the whole chain has run: pay, send, then the buyer's accept.
		ok(buyer, "storeOrder_accept", "oid", oid);
	}

	/** Binds an account for the seller; its bindId. */
	private String bind(String bankId, String account) throws Exception {
		// bankId picks the account type; these tests use 1 for a card number and 6 for the type
		// whose bankName is 支付宝.
		return ok(seller, "cash_bindSubmit", "bankId", bankId, "bindName", "Sam", "bindAccount", account)
				.getJSONObject("obj").getString("bindId");
	}

	/** The seller's withdrawals as the server keeps them, newest first. */
	private JSONArray records() throws Exception {
		// Reads only page 0, which is enough here; the paging test reads later pages through the
		// UI list instead.
		return ok(seller, "cash_list", "pageIndex", "0").getJSONArray("items");
	}

	/** Logs the seller in and opens 我要提现 from the mine tab. */
	private ActivityController<WithdrawalsActivity> withdrawals() {
		MainActivity main = login(seller.loginName, "pw");
		click(main, R.id.Row_tixian);
		return open(main, WithdrawalsActivity.class);
	}

	/** Taps 申请提现 and confirms. */
	private static void withdraw(View page) {
		page.findViewById(R.id.tv_go).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
	}

	/** Opens BankAccountActivity from ll_bank; the withdrawal screen is stopped meanwhile. */
	private ActivityController<BankAccountActivity> accounts(ActivityController<WithdrawalsActivity> c) {
		// The pick result is not delivered by itself: the caller must restart the withdrawal
		// controller, pass the bank activity's result to receiveResult and resume.
		page(c.get(), WithdrawalsFragment.class).findViewById(R.id.ll_bank).performClick();
		IntentForResult pick = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(BankAccountActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The withdrawal screen is paused and stopped before the account list is built, as the
		// platform does when another activity comes to the front.
		c.pause().stop();
		ActivityController<BankAccountActivity> b = Robolectric.buildActivity(BankAccountActivity.class, pick.intent).setup();
		idle();
		return b;
	}

	@Test
	public void withdrawSendsTheBalanceToThePickedAccount() throws Exception {
		// Balance 120 from one sale; the first binding is the card and the second is the 支付宝
		// account that gets picked.
		income("120");
		bind("1", "6222000011112222");
		bind("6", "sam@pay.example");
		ActivityController<WithdrawalsActivity> c = withdrawals();
		WithdrawalsActivity w = c.get();
		View p = page(w, WithdrawalsFragment.class);
		// The card shows by default before any pick, so the pick below visibly replaces it.
		waitFor(() -> text(p, R.id.tv_money).equals("￥120.00") && text(p, R.id.tv_card).equals("6222000011112222"));
		assertEquals("￥120.00", text(p, R.id.tv_money1));

		BankAccountActivity bank = accounts(c).get();
		ListView list = (ListView) bank.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		row(list, 1).findViewById(R.id.ll_item).performClick();
		assertTrue(bank.isFinishing());
		// The count of bound-account list replies handled so far, taken before resuming, so the
		// wait below can see the reload that resuming brings.
		int handled = handled("绑定账号列表：");
		// Restart, then deliver the result, then resume: onActivityResult runs before onResume on
		// a device, and the picked account must survive the reload that follows.
		c.restart();
		shadowOf(w).receiveResult(bank.getIntent(), shadowOf(bank).getResultCode(),
				shadowOf(bank).getResultIntent());
		c.resume();
		waitFor(() -> handled("绑定账号列表：") > handled);
		assertEquals("sam@pay.example", text(p, R.id.tv_card));

		// The whole 120 is withdrawn: tv_money falls to 0.00, tv_money3 holds the 120.00 under
		// review, and the newest server record has auditStatus 0.
		withdraw(p);
		waitToast("提现申请已提交，请等待审核");
		waitFor(() -> text(p, R.id.tv_money).equals("￥0.00"));
		assertEquals("￥120.00", text(p, R.id.tv_money3));
		JSONObject record = records().getJSONObject(0);
		assertEquals("sam@pay.example", record.getString("bindAccount"));
		assertEquals("120.00", record.getString("cashMoney"));
		assertEquals("0", record.getString("auditStatus"));
	}

	@Test
	public void recordsShowTheNewWithdrawalFirstAndPageByTen() throws Exception {
		// Worked balance: 20 income − 11 × 1.0 withdrawn + 1.0 returned when record 2 is refused =
		// 10.00, which the screen must show.
		income("20");
		String bindId = bind("1", "6222000011112222");
		for (int i = 0; i < 11; i++) {
			ok(seller, "cash_submit", "bindId", bindId, "cashMoney", "1.0");
		}
		Cash.audit(1, "1");
		Cash.audit(2, "2");
		// turned: the pager shows the fragments it restored
		WithdrawalsActivity w = withdrawals().recreate().get();
		// Looked up after recreate so page() returns the fragment the pager restored, not the one
		// from before.
		View p = page(w, WithdrawalsFragment.class);
		waitFor(() -> text(p, R.id.tv_money).equals("￥10.00") && text(p, R.id.tv_card).length() > 0);
		// The 12th record, ￥10.00 and under review, must head the newest-first list.
		withdraw(p);
		waitToast("提现申请已提交，请等待审核");

		int loads = handled("提现记录列表：");
		click(w, R.id.ll_detailed);
		// back and forth before the first page comes: two loads of it overlap
		click(w, R.id.ll_withdrawals);
		click(w, R.id.ll_detailed);
		View d = page(w, DetailedFragment.class);
		ListView list = (ListView) d.findViewById(R.id.xlistview);
		// Both overlapping first-page loads are handled, yet the list holds exactly ten rows and
		// not twenty.
		waitFor(() -> handled("提现记录列表：") == loads + 2);
		assertEquals(10, rows(list).getCount());
		assertEquals("￥10.00", text(row(list, 0), R.id.tv_money));
		assertEquals("审核中", text(row(list, 0), R.id.tv_status));
		assertEquals(View.VISIBLE, w.findViewById(R.id.line2).getVisibility());
		// more rows are asked for, and a pull to refresh follows before they are in
		d.findViewById(R.id.xlistview_footer_content).performClick();
		// A drag from y 5 to y 400 with the list at its top is a pull to refresh; it starts while
		// the load-more request is still pending.
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], 5, e[1], 0));
		}
		// Both the load-more and the refresh replies are handled, yet only ten rows remain: the
		// fresh first page replaces the late second page instead of being added to it.
		waitFor(() -> handled("提现记录列表：") == loads + 4);
		assertEquals(10, rows(list).getCount());
		// Lets two seconds of delayed main-thread work run before the next load-more tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		d.findViewById(R.id.xlistview_footer_content).performClick();
		// 12 records in pages of ten: the second page adds 2, and the footer hides because the
		// page was short.
		waitFor(() -> rows(list).getCount() == 12);
		// Rows 10 and 11 are the two oldest withdrawals, refused and approved by the audits above.
		assertEquals("拒绝", text(row(list, 10), R.id.tv_status));
		assertEquals("通过", text(row(list, 11), R.id.tv_status));
		assertEquals("￥1.00", text(row(list, 11), R.id.tv_money));
		assertEquals(View.GONE, d.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void bankAccountsAreAddedDeletedBySwipeAndPicked() throws Exception {
		bind("1", "6222000011112222");
		ActivityController<BankAccountActivity> b = accounts(withdrawals());
		BankAccountActivity bank = b.get();
		ListView list = (ListView) bank.findViewById(R.id.listview);
		// Only the card bound through the API is listed at first.
		waitFor(() -> list.getAdapter().getCount() == 1);

		click(bank, R.id.nav_right);
		b.pause().stop();
		AddAccountActivity add = next(bank, AddAccountActivity.class);
		click(add, R.id.ll_choose);
		Dialog types = ShadowDialog.getLatestDialog();
		ListView typeList = (ListView) types.findViewById(R.id.listview);
		// Six account types come from the server; row 5 is the one shown as 支付宝.
		waitFor(() -> typeList.getAdapter().getCount() == 6);
		row(typeList, 5).findViewById(R.id.tv_name).performClick();
		// The dialog records the tapped row before tv_sure confirms it.
		assertEquals(5, ((BankDialog) types).getSeleted());
		types.findViewById(R.id.tv_sure).performClick();
		assertFalse(types.isShowing());
		assertEquals("支付宝", text(add, R.id.tv_type));
		type(add, R.id.et_name, "Sam");
		type(add, R.id.et_account, "sam@pay.example");
		click(add, R.id.tv_save);
		waitFor(() -> add.isFinishing());
		waitToast("绑定成功");

		b.restart().resume();
		// Resuming reloads the list; both items must be laid out as children before row 0 can be
		// swiped.
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		View swipe = list.getChildAt(0).findViewById(R.id.swipelayout);
		long t = SystemClock.uptimeMillis();
		// A leftward drag inside the row from x 300 to 50, longer than the menu is wide; a scrollX
		// equal to the menu width means the menu is fully open.
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250},
				{MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], 10, 0));
		}
		View menu = swipe.findViewById(R.id.swipemenu);
		assertTrue(menu.getWidth() > 0);
		assertEquals(menu.getWidth(), swipe.getScrollX());
		menu.performClick();
		waitToast("删除成功");
		// The card was row 0, so only the 支付宝 binding added through the form remains, on the
		// screen and on the server.
		waitFor(() -> list.getAdapter().getCount() == 1);
		JSONArray left = ok(seller, "cash_bindList").getJSONArray("items");
		assertEquals(1, left.length());
		assertEquals("支付宝", left.getJSONObject(0).getString("bankName"));

		// Picking a row returns RESULT_OK with the row's BankBean under the key BEAN; its bindId
		// must match the server's.
		row(list, 0).findViewById(R.id.ll_item).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
		BankBean picked = (BankBean) shadowOf(bank).getResultIntent().getSerializableExtra("BEAN");
		assertEquals(left.getJSONObject(0).getString("bindId"), picked.getBindId());

		// an edit of a bound account names it by its bindId: that binding changes, none is added
		boolean[] saved = {false};
		// Called directly with a callback, so the test can wait for the server's answer without
		// opening an edit screen.
		AsyncHttpClientUtil.getInstance(bank).LoadbindSubmit("6", "支付宝", "sam2@pay.example", "Sam", picked.getBindId(),
				new DefaultAsyncCallback(bank) {
					@Override
					public void onSuccess(String content) {
						saved[0] = true;
					}
				});
		waitFor(() -> saved[0]);
		left = ok(seller, "cash_bindList").getJSONArray("items");
		assertEquals(1, left.length());
		assertEquals("sam2@pay.example", left.getJSONObject(0).getString("bindAccount"));
	}

	@Test
	public void noWithdrawalWithoutAnAccountOrPastTheBalance() throws Exception {
		income("50");
		ActivityController<WithdrawalsActivity> c = withdrawals();
		View p = page(c.get(), WithdrawalsFragment.class);
		// Waits until the bound-account list has been handled once, so the no-account toast comes
		// from an empty list and not from one still loading.
		waitFor(() -> text(p, R.id.tv_money).equals("￥50.00") && handled("绑定账号列表：") > 0);
		p.findViewById(R.id.tv_go).performClick();
		waitToast("请选择账号");
		assertEquals(0, records().length());

		String bindId = bind("1", "6222000011112222");
		// Pausing and resuming reloads the account list; the loading dialog shown for that reload
		// must close before the card appears.
		c.pause().resume();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing() && text(p, R.id.tv_card).equals("6222000011112222"));
		// A withdrawal of 30 made behind the screen's back: the screen still shows 50, but the
		// server leaves only 20, so withdrawing the shown 50 is refused and no second record is
		// added.
		ok(seller, "cash_submit", "bindId", bindId, "cashMoney", "30.0");
		withdraw(p);
		waitToast("提现金额超出可提现金额");
		assertEquals(1, records().length());
		assertEquals("30.00", records().getJSONObject(0).getString("cashMoney"));
	}

	@Test
	public void addAccountNeedsTypeNameAndANewAccount() throws Exception {
		bind("6", "sam@pay.example");
		login(seller.loginName, "pw");
		// Only created and not resumed, so the types have not been loaded; confirming then must
		// not close the dialog.
		ActivityController<AddAccountActivity> a = Robolectric.buildActivity(AddAccountActivity.class).create();
		AddAccountActivity add = a.get();
		// confirmed before the types have come
		click(add, R.id.ll_choose);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Drops the toasts shown so far, so the toast checks below come only from later taps.
		ShadowToast.reset();
		a.start().resume().visible();
		// Save checks in this order: type, then name, then account, then the server's duplicate
		// check.
		click(add, R.id.tv_save);
		waitToast("请选择账号类型");
		click(add, R.id.ll_choose);
		Dialog types = ShadowDialog.getLatestDialog();
		ListView typeList = (ListView) types.findViewById(R.id.listview);
		waitFor(() -> typeList.getAdapter().getCount() == 6);
		types.findViewById(R.id.tv_sure).performClick();
		waitToast("请选择");
		assertTrue(types.isShowing());
		row(typeList, 5).findViewById(R.id.tv_name).performClick();
		types.findViewById(R.id.tv_sure).performClick();
		click(add, R.id.tv_save);
		waitToast("请输入姓名");
		type(add, R.id.et_name, "Sam");
		click(add, R.id.tv_save);
		waitToast("请输入账号");
		type(add, R.id.et_account, "sam@pay.example");
		click(add, R.id.tv_save);
		// The account bound at the start is refused as a duplicate; the form stays open and the
		// server still has one binding.
		waitToast("该账号已绑定");
		assertFalse(add.isFinishing());
		assertEquals(1, ok(seller, "cash_bindList").getJSONArray("items").length());
	}
}
