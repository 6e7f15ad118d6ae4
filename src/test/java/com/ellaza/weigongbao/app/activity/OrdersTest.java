/*
 * Drives the order screens under Robolectric against the test server, and checks each outcome both
 * on screen and through the server's own API. Helpers build state first: orders has the seller
 * publish one product and the buyer submit one order per flag, paying where the flag is true,
 * while as, order and refund call the API directly. UI steps then log a user in, open the bought
 * or sold list from the main screen, and move on to detail, refund-apply or refund-detail screens.
 * Each screen loads asynchronously, so the tests wait for it before asserting. Every test starts
 * from the two accounts made in the @Before method.
 */
package com.ellaza.weigongbao.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.AppTest;
import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.MyBuyedActivity;
import com.ellaza.weigongbao.app.activity.user.MyBuyedOrderDetailActivity;
import com.ellaza.weigongbao.app.activity.user.MySelledActivity;
import com.ellaza.weigongbao.app.activity.user.MySelledOrderDetailActivity;
import com.ellaza.weigongbao.app.activity.user.OnRefundApplyActivity;
import com.ellaza.weigongbao.app.activity.user.OnRefundDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import localserver.User;

/** Bought orders, sold orders, refunds, and the order and refund rules they rest on. */
public class OrdersTest extends AppTest {
	/**
	 * Set anew before each test; every order made through orders is sold by seller and bought by
	 * buyer.
	 */
	private User seller, buyer;

	@Before
	public void accounts() {
		seller = account("13900000001", "pw", "Sam");
		buyer = account("13900000002", "pw", "Bea");
	}

	/** The path's answer as the user: its msg when refused, "" when done. */
	private String as(User user, String path, int oid, String... kv) throws Exception {
		// Sends oid alongside the given key-value pairs; any code other than 200 counts as
		// refused, so callers compare with the empty string instead of checking codes.
		JSONObject r = api(user, path, join(kv, "oid", "" + oid));
		return r.getInt("code") == 200 ? "" : r.getString("msg");
	}

	/** The seller posts a product; the buyer orders it once per entry (oldest first), paying where asked; the oids. */
	private int[] orders(boolean... paid) throws Exception {
		String b = server.login(buyer);
		// Every order below buys one unit of this product, which the lists show at ¥25.00.
		int pid = publish(seller, "1", "Tea", 1, "Red", "25", "20");
		String spec = api("storeProduct_speclist", "pid", "" + pid).getJSONObject("data").getJSONArray("items")
				.getJSONObject(0).getString("specid");
		String aid = api("address_save", "u", b, "type", "2", "userName", "Bea", "cellPhone", "13900000002", "address",
				"1 Tea Road").getJSONObject("data").getJSONObject("obj").getString("aid");
		int[] oids = new int[paid.length];
		for (int i = 0; i < paid.length; i++) {
			// The submit answer gives a payment key but not the oid; the key is what
			// storeOrder_pay takes.
			String key = api("storeOrder_submit", "u", b, "aid", aid, "payType", "1", "pitems",
					"[{\"pid\":\"" + pid + "\",\"specId\":\"" + spec + "\",\"num\":\"1\"}]").getJSONObject("data")
					.getJSONObject("obj").getString("key");
			if (paid[i]) {
				api("storeOrder_pay", "u", b, "key", key, "status", "1");
			}
			// Item 0 of the buyer's list is taken as the order just submitted, so the list must be
			// newest first. The oids come back in submission order while screens list them
			// reversed: for orders(false, true), row 0 is oids[1] and row 1 is oids[0].
			oids[i] = api("storeOrder_list", "u", b, "dealType", "2").getJSONObject("data").getJSONArray("items")
					.getJSONObject(0).getInt("oid");
		}
		return oids;
	}

	/** The order as the server keeps it. */
	private JSONObject order(int oid) throws Exception {
		// Read as the buyer with dealType 2; the seller is refused this same view, as a later test
		// asserts.
		return api(buyer, "storeOrder_view", "oid", "" + oid, "dealType", "2").getJSONObject("data")
				.getJSONObject("obj");
	}

	/**
	 * Returns the whole data object, since tests read both its obj status and its imgs array.
	 */
	private JSONObject refund(int oid) throws Exception {
		return api(buyer, "storeOrder_refundView", "oid", "" + oid).getJSONObject("data");
	}

	/** Logs in as user and taps the mine tab's row. */
	private <T extends Activity> T open(User user, int row, Class<T> type) {
		MyApp.u = null;
		// All accounts here use the password pw, as set in accounts.
		MainActivity main = login(user.loginName, "pw");
		click(main, row);
		return next(main, type);
	}

	/**
	 * The children of llayout are the status tabs in order; the list opens showing every order,
	 * and a tapped tab narrows it.
	 */
	private static void tab(Activity list, int i) {
		((ViewGroup) list.findViewById(R.id.llayout)).getChildAt(i).performClick();
	}

	/** A row's status label and the actions it offers. */
	private static String shown(View row) {
		// Hidden actions are skipped, so the string holds only what the user can tap: an unpaid
		// sold row gives its label, then close and change price.
		StringBuilder b = new StringBuilder(text(row, R.id.tv_type));
		ViewGroup ops = (ViewGroup) row.findViewById(R.id.llayout_operation);
		for (int i = 0; i < ops.getChildCount(); i++) {
			if (ops.getChildAt(i).getVisibility() == View.VISIBLE) {
				b.append(' ').append(((TextView) ops.getChildAt(i)).getText());
			}
		}
		return b.toString();
	}

	@Test
	public void boughtOrdersAreClosedAndReceived() throws Exception {
		// oid[0] stays unpaid, and oid[1] is paid and then shipped, so the list shows oid[1] as
		// row 0.
		int[] oid = orders(false, true);
		assertEquals("", as(seller, "storeOrder_send", oid[1], "expressName", "SF", "expressNo", "SF1"));
		MyBuyedActivity list = open(buyer, R.id.Row_my_buy, MyBuyedActivity.class);
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("待收货", text(row(list, 0), R.id.tv_type));
		assertEquals("¥25.00", text(row(list, 1), R.id.tv_money));

		row(list, 1).performClick();
		MyBuyedOrderDetailActivity unpaid = next(list, MyBuyedOrderDetailActivity.class);
		waitFor(() -> text(unpaid, R.id.tv_type).equals("待付款"));
		click(unpaid, R.id.tv_close_change);
		waitFor(() -> text(unpaid, R.id.tv_type).equals("交易关闭"));
		// 6 is the status the server keeps for a closed order.
		assertEquals("6", order(oid[0]).getString("status"));

		row(list, 0).performClick();
		MyBuyedOrderDetailActivity shipped = next(list, MyBuyedOrderDetailActivity.class);
		// Once the shipped order loads, the pay button's text becomes confirm receipt; tapping it
		// is what completes the order.
		waitFor(() -> text(shipped, R.id.tv_pay_money).equals("确认收货"));
		assertEquals("SF1", text(shipped, R.id.tv_express_number));
		click(shipped, R.id.tv_pay_money);
		waitFor(() -> text(shipped, R.id.tv_type).equals("交易成功"));
		// 5 marks a completed order.
		assertEquals("5", order(oid[1]).getString("status"));

		// Tab 4 keeps only completed orders, so the closed one drops out.
		tab(list, 4);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("交易成功", text(row(list, 0), R.id.tv_type));
	}

	@Test
	public void soldOrdersArePricedClosedAndShipped() throws Exception {
		int[] oid = orders(false, true);
		MySelledActivity list = open(seller, R.id.Row_my_sell, MySelledActivity.class);
		waitFor(() -> rows(list).getCount() == 2);
		// The running total counts only completed orders. One paid but unshipped order still gives
		// ¥0.00, while a later test with one received order shows ¥25.00.
		assertEquals("累计¥0.00", text(list, R.id.tv_right));

		row(list, 1).performClick();
		MySelledOrderDetailActivity unpaid = next(list, MySelledOrderDetailActivity.class);
		waitFor(() -> text(unpaid, R.id.tv_pay_money).equals("改价"));
		click(unpaid, R.id.tv_pay_money);
		// The change-price dialog; entering 20 takes the total from 25.00 to 20.00, both on screen
		// and on the server.
		Dialog price = ShadowDialog.getLatestDialog();
		((TextView) price.findViewById(R.id.et_msg)).setText("20");
		price.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> text(unpaid, R.id.tv_total_money).equals("¥20.00"));
		assertEquals("20.00", order(oid[0]).getString("totalPrice"));
		// Closing still works after a price change while the order is unpaid.
		click(unpaid, R.id.tv_close_change);
		waitFor(() -> text(unpaid, R.id.tv_type).equals("交易关闭"));
		assertEquals("6", order(oid[0]).getString("status"));

		row(list, 0).performClick();
		MySelledOrderDetailActivity paid = next(list, MySelledOrderDetailActivity.class);
		waitFor(() -> text(paid, R.id.tv_pay_money).equals("确认发货"));
		click(paid, R.id.tv_pay_money);
		// The ship dialog takes the company, then the number; the server then holds status 3 with
		// both.
		Dialog ship = ShadowDialog.getLatestDialog();
		((TextView) ship.findViewById(R.id.et_msg1)).setText("SF");
		((TextView) ship.findViewById(R.id.et_msg2)).setText("SF100");
		ship.findViewById(R.id.tv_true).performClick();
		waitFor(() -> text(paid, R.id.tv_type).equals("待收货"));
		assertEquals("SF", text(paid, R.id.tv_express_company));
		JSONObject o = order(oid[1]);
		assertEquals("3 SF SF100", o.getString("status") + " " + o.getString("expressName") + " " + o.getString("expressNo"));

		// signed out elsewhere: the detail doesn't load, and there is no one to chat with yet
		server.logout(seller);
		// The session is dropped only on the server, so the app learns of it when the detail
		// loads.
		row(list, 0).performClick();
		MySelledOrderDetailActivity lapsed = next(list, MySelledOrderDetailActivity.class);
		waitToast("登录已失效，请重新登录");
		// With no order loaded there is no counterpart, so tapping chat must start nothing.
		click(lapsed, R.id.tv_goto_talking);
		assertNull(shadowOf(lapsed).getNextStartedActivity());
	}

	/** Taps the apply screen's picture slot, then the camera or album in its dialog; what the screen asked for. */
	private static IntentForResult ask(OnRefundApplyActivity apply, int slot, int source) {
		// Returns what was started for a result, so callers can fill the camera's output file or
		// answer the album request themselves.
		click(apply, slot);
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		return shadowOf(apply).getNextStartedActivityForResult();
	}

	private static boolean filled(OnRefundApplyActivity apply, int slot) {
		// A slot counts as filled once an image drawable is set on it, which happens after its
		// picture is handled.
		return ((ImageView) apply.findViewById(slot)).getDrawable() != null;
	}

	@Test
	public void refundWithPicturesIsAgreedAndClosesTheOrder() throws Exception {
		int[] oid = orders(true);
		MyBuyedActivity list = open(buyer, R.id.Row_my_buy, MyBuyedActivity.class);
		waitFor(() -> rows(list).getCount() == 1);
		row(list, 0).findViewById(R.id.tv_goods_money_refund).performClick();
		ActivityController<OnRefundApplyActivity> applying = open(list, OnRefundApplyActivity.class);
		// the screen is recreated while the camera is open: the photo still fills its slot
		IntentForResult camera = ask(applying.get(), R.id.image1, R.id.tv_camera);
		// Writes the picture to the output Uri named by the camera intent, as a camera app would,
		// before the screen is recreated.
		jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLACK);
		// The result goes to the new instance, so the pending output path must survive recreation.
		OnRefundApplyActivity apply = applying.recreate().get();
		shadowOf(apply).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
		waitFor(() -> filled(apply, R.id.image1));
		// slot 3 is opened before slot 2's upload is answered; its album picture has no file path, only a Uri
		File picked = jpeg(new File(apply.getFilesDir(), "album.jpg"), Color.BLACK);
		IntentForResult album = ask(apply, R.id.image2, R.id.tv_album);
		// Slot 2 gets a file Uri.
		shadowOf(apply).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Uri photo = Uri.parse("content://photos.example/1");
		// A content Uri with no file behind it, so the screen must read it through the content
		// resolver.
		shadowOf(apply.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg(Color.BLACK)));
		album = ask(apply, R.id.image3, R.id.tv_album);
		shadowOf(apply).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// Both uploads overlap, yet each must end up in its own slot.
		waitFor(() -> filled(apply, R.id.image2) && filled(apply, R.id.image3));
		type(apply, R.id.et_reason, "Broken");
		type(apply, R.id.et_name, "Bea");
		type(apply, R.id.et_mobile, "13900000002");
		click(apply, R.id.tv_submit);
		// Finishing marks a successful submit; the server then holds refund status 1 with all
		// three images.
		waitFor(() -> apply.isFinishing());
		assertEquals("1", refund(oid[0]).getJSONObject("obj").getString("status"));
		assertEquals(3, refund(oid[0]).getJSONArray("imgs").length());

		MySelledActivity sold = open(seller, R.id.Row_my_sell, MySelledActivity.class);
		waitFor(() -> rows(sold).getCount() == 1);
		// With a refund pending, the paid row swaps its ship action for the refund message and
		// refund detail actions.
		assertEquals("待发货 退货留言 退款详情", shown(row(sold, 0)));
		row(sold, 0).findViewById(R.id.tv_goods_money_refund).performClick();
		OnRefundDetailActivity detail = next(sold, OnRefundDetailActivity.class);
		waitFor(() -> text(detail, R.id.et_reason).equals("Broken"));
		assertEquals("13900000002", text(detail, R.id.et_mobile));
		// The agree and refuse bar shows to the seller of a pending refund; the buyer's view of a
		// ruled refund hides it.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
		click(detail, R.id.tv_agree);
		waitFor(() -> detail.isFinishing());
		// Agreeing sets refund status 2 and closes the order with status 6.
		assertEquals("2", refund(oid[0]).getJSONObject("obj").getString("status"));
		assertEquals("6", order(oid[0]).getString("status"));
	}

	@Test
	public void rowsOfferWhatEachStatusAllowsAndAReopenedListShowsAll() throws Exception {
		// The five orders end up unpaid, paid, shipped, received and closed. The list shows them
		// newest first, so the expected arrays run from closed to unpaid.
		int[] oid = orders(false, true, true, true, false);
		as(seller, "storeOrder_send", oid[2], "expressName", "SF", "expressNo", "1");
		as(seller, "storeOrder_send", oid[3], "expressName", "SF", "expressNo", "2");
		as(buyer, "storeOrder_accept", oid[3]);
		as(buyer, "storeOrder_closeOrder", oid[4]);
		// Logs in directly to keep home, so the list can be reopened from the same main screen.
		MainActivity home = login(seller.loginName, "pw");
		click(home, R.id.Row_my_sell);
		MySelledActivity sold = next(home, MySelledActivity.class);
		waitFor(() -> rows(sold).getCount() == 5);
		// This local array hides the seller field for the rest of the method, which is why
		// seller.loginName is read above it.
		String[] seller = {"交易关闭", "交易成功", "待收货", "待发货 发货", "待付款 关闭交易 改价"};
		for (int i = 0; i < 5; i++) {
			assertEquals(seller[i], shown(row(sold, i)));
		}
		// Only oid[3] is completed, so the total is one order's ¥25.00.
		assertEquals("累计¥25.00", text(sold, R.id.tv_right));
		// A filtered tab is not kept: finishing and reopening the list shows all five orders
		// again.
		tab(sold, 1);
		waitFor(() -> rows(sold).getCount() == 1);
		sold.finish();
		click(home, R.id.Row_my_sell);
		MySelledActivity soldAgain = next(home, MySelledActivity.class);
		waitFor(() -> rows(soldAgain).getCount() == 5);

		MyApp.u = null;
		MainActivity main = login(buyer.loginName, "pw");
		click(main, R.id.Row_my_buy);
		MyBuyedActivity list = next(main, MyBuyedActivity.class);
		waitFor(() -> rows(list).getCount() == 5);
		// The buyer is offered refund on paid and shipped orders and pay on unpaid ones, where the
		// seller is offered ship, close and change price.
		String[] buyer = {"交易关闭", "交易成功", "待收货 退款 确认收货", "待发货 退款", "待付款 关闭交易 付款"};
		for (int i = 0; i < 5; i++) {
			assertEquals(buyer[i], shown(row(list, i)));
		}
		tab(list, 1);
		waitFor(() -> rows(list).getCount() == 1);
		list.finish();
		click(main, R.id.Row_my_buy);
		MyBuyedActivity again = next(main, MyBuyedActivity.class);
		waitFor(() -> rows(again).getCount() == 5);
	}

	@Test
	public void theLastTabChosenWhileMoreRowsLoadShowsOnlyItsFirstPage() throws Exception {
		// Index 0 stays unpaid and the other ten are paid, so the eleven orders fill more than one
		// page of ten, while tab 2 holds exactly ten.
		boolean[] paid = new boolean[11];
		Arrays.fill(paid, 1, 11, true);
		orders(paid);
		MyBuyedActivity list = open(buyer, R.id.Row_my_buy, MyBuyedActivity.class);
		waitFor(() -> rows(list).getCount() == 10);
		// Asks for the next page, then switches tabs twice before any answer arrives.
		click(list, R.id.xlistview_footer_content);
		tab(list, 1);
		tab(list, 2);
		// Waiting for at least ten rows and then requiring exactly ten catches any late page from
		// an earlier tab being appended; row 0 must also be a paid order from tab 2.
		waitFor(() -> rows(list).getCount() >= 10);
		assertEquals(10, rows(list).getCount());
		assertEquals("待发货", text(row(list, 0), R.id.tv_type));
	}

	@Test
	public void onlyTheOrdersPartiesActAndOnlyInTheStatesOffered() throws Exception {
		int[] oid = orders(false, true);
		// A third account with no part in either order.
		User other = account("13900000003", "pw", "Oz");
		// Each refusal pairs a user with an action. First come the wrong parties: the buyer
		// changing the price, a stranger closing or viewing, the seller viewing from the buyer's
		// side. Then come wrong states: shipping an unpaid order, or accepting one before it
		// ships.
		assertNotEquals("", as(buyer, "storeOrder_updatePrice", oid[0], "price", "1"));
		assertNotEquals("", as(other, "storeOrder_closeOrder", oid[0]));
		assertNotEquals("", as(other, "storeOrder_view", oid[0], "dealType", "2"));
		assertNotEquals("", as(seller, "storeOrder_view", oid[0], "dealType", "2"));
		assertNotEquals("", as(buyer, "storeOrder_send", oid[1], "expressName", "SF", "expressNo", "1"));
		assertNotEquals("", as(seller, "storeOrder_applyRefund", oid[1], "reason", "r", "userName", "n", "phone", "1"));
		assertNotEquals("", as(seller, "storeOrder_refund", oid[1], "status", "2"));
		assertNotEquals("", as(seller, "storeOrder_send", oid[0], "expressName", "SF", "expressNo", "1"));
		assertNotEquals("", as(buyer, "storeOrder_applyRefund", oid[0], "reason", "r", "userName", "n", "phone", "1"));
		assertNotEquals("", as(seller, "storeOrder_updatePrice", oid[1], "price", "1"));
		assertNotEquals("", as(buyer, "storeOrder_accept", oid[1]));
		// The one allowed step, shipping the paid order, moves it to status 3.
		assertEquals("", as(seller, "storeOrder_send", oid[1], "expressName", "SF", "expressNo", "1"));
		assertNotEquals("", as(seller, "storeOrder_accept", oid[1]));
		assertNotEquals("", as(buyer, "storeOrder_closeOrder", oid[1]));
		// None of the refused calls changed anything: oid[0] is still unpaid at 25.00.
		assertEquals("1 25.00 3", order(oid[0]).getString("status") + " " + order(oid[0]).getString("totalPrice") + " "
				+ order(oid[1]).getString("status"));

		// a screen left open on a state that has since changed is refused and says why
		MyBuyedActivity list = open(buyer, R.id.Row_my_buy, MyBuyedActivity.class);
		waitFor(() -> rows(list).getCount() == 2);
		// The row is held before the server state changes, so the tap comes from the stale screen.
		View unpaid = row(list, 1);
		as(seller, "storeOrder_closeOrder", oid[0]);
		unpaid.findViewById(R.id.tv_close).performClick();
		waitToast("只有待付款的订单可以关闭");
	}

	@Test
	public void aRefusedRefundShowsItsReasonAndTheOrderGoesOn() throws Exception {
		int[] oid = orders(true);
		assertEquals("", as(buyer, "storeOrder_applyRefund", oid[0], "reason", "Late", "userName", "Bea", "phone", "1"));
		// While a refund is pending the seller can't ship, the buyer can't apply again, and only
		// the seller can rule on it.
		assertNotEquals("", as(seller, "storeOrder_send", oid[0], "expressName", "SF", "expressNo", "1"));
		assertNotEquals("", as(buyer, "storeOrder_applyRefund", oid[0], "reason", "Late", "userName", "Bea", "phone", "1"));
		assertNotEquals("", as(buyer, "storeOrder_refund", oid[0], "status", "2"));

		MySelledActivity sold = open(seller, R.id.Row_my_sell, MySelledActivity.class);
		waitFor(() -> rows(sold).getCount() == 1);
		row(sold, 0).performClick();
		MySelledOrderDetailActivity paid = next(sold, MySelledOrderDetailActivity.class);
		waitFor(() -> text(paid, R.id.tv_pay_money).equals("退款详情"));
		click(paid, R.id.tv_pay_money);
		OnRefundDetailActivity decide = next(paid, OnRefundDetailActivity.class);
		waitFor(() -> text(decide, R.id.et_reason).equals("Late"));
		click(decide, R.id.tv_refuse);
		Dialog reason = ShadowDialog.getLatestDialog();
		reason.findViewById(R.id.tv_true).performClick();
		// On an empty reason the refuse dialog stays open and sends nothing.
		assertTrue("an empty reason is not sent", reason.isShowing());
		((TextView) reason.findViewById(R.id.et_msg)).setText("Already shipped");
		reason.findViewById(R.id.tv_true).performClick();
		waitFor(() -> decide.isFinishing());
		// Refund status 3 marks a refusal.
		assertEquals("3", refund(oid[0]).getJSONObject("obj").getString("status"));

		MyBuyedActivity list = open(buyer, R.id.Row_my_buy, MyBuyedActivity.class);
		waitFor(() -> rows(list).getCount() == 1);
		// Tab 6 lists orders with refunds; the row shows the refusal label and refund detail.
		tab(list, 6);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("拒绝 退款详情", shown(row(list, 0)));
		row(list, 0).findViewById(R.id.tv_goods_money_refund).performClick();
		OnRefundDetailActivity seen = next(list, OnRefundDetailActivity.class);
		waitFor(() -> text(seen, R.id.view_refuse).equals("拒绝原因：Already shipped"));
		// The ruling bar stays hidden for the buyer.
		assertEquals(View.GONE, seen.findViewById(R.id.ll_bottom).getVisibility());
		// After a refusal the seller can ship the order again.
		assertEquals("", as(seller, "storeOrder_send", oid[0], "expressName", "SF", "expressNo", "1"));
	}
}
