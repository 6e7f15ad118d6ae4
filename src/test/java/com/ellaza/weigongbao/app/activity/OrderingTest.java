/*
 * Drives buying end to end against a local server: the address book, adding to a shopping list,
 * editing and submitting lists, buying at once and paying by Alipay or WeChat, and paying again
 * for an unpaid order. shop() publishes one product with two specs and creates the buyer; buy()
 * walks from the goods tab to that product's buy dialog and keeps the detail screen in last, where
 * later steps start. Address book results are handed back by the test through pick(). Small
 * helpers read the server's lists and orders so each test can compare them with the screens, and
 * the @After hook clears the paid flags some tests set on both payment entry points.
 */
package com.ellaza.weigongbao.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.AppTest;
import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.OrderActivity;
import com.ellaza.weigongbao.app.activity.order.PaymentActivity;
import com.ellaza.weigongbao.app.activity.order.PaymentAgainActivity;
import com.ellaza.weigongbao.app.activity.order.SaveOrderActivity;
import com.ellaza.weigongbao.app.activity.shop.ShopDetailActivity;
import com.ellaza.weigongbao.app.activity.user.AddConsigneeActivity;
import com.ellaza.weigongbao.app.activity.user.AddressManagementActivity;
import com.ellaza.weigongbao.app.activity.user.MyBuyedActivity;
import com.ellaza.weigongbao.app.activity.user.MyCarListDetailActivity;
import com.ellaza.weigongbao.app.activity.user.MyCarListaActivity;
import com.ellaza.weigongbao.app.activity.user.SubmitOrderActivity;
import com.ellaza.weigongbao.app.activity.user.SubmitOrderActivity2;
import com.ellaza.weigongbao.app.dialog.BillDialog;
import com.ellaza.weigongbao.app.fragment.HomeFragment;
import com.ellaza.weigongbao.app.widget.customview.TagFlowLayout;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.ellaza.weigongbao.app.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.time.Duration;

import localserver.User;

/** Addresses, add to the shopping list, the shopping list, buy now and pay, pay again; their rules. */
public class OrderingTest extends AppTest {

	/**
	 * Runs after every test, so a paid flag set by one test cannot make the next test's payment
	 * succeed.
	 */
	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
		WXAPIFactory.setPaidForTest(false);
	}

	/** user's addresses of type ("2" recipients, "1" senders) on the server. */
	private static JSONArray addresses(User user, String type) throws Exception {
		JSONObject r = api("address_list", "uid", user.uid, "type", type);
		// A 404 reply means an empty book and becomes an empty array instead of failing on a
		// missing data field.
		return r.getInt("code") == 404 ? new JSONArray() : r.getJSONObject("data").getJSONArray("items");
	}

	/** Seller Sam (freight 5) sells "dress" (pid 1): specs S at 10, stock 5 (specId 1) and L at 12 (2); returns buyer Ann. */
	private User shop(String stockL) throws Exception {
		User seller = account("13700000002", "pw", "Sam");
		// Totals below add this 5 once per order: 2 × 12 for L + 5 = 29.
		seller.freightPrices = "5";
		// stockL caps how many L can be bought: tests pass 2 to reach the stock limit and 4 so
		// that 2 can be bought.
		publish(seller, "1", "dress", 1, "S", "10", "5", "L", "12", stockL);
		return account("13700000001", "pw", "Ann");
	}

	/** An address of user's book on the server (type "2" recipient, "1" sender); returns its aid. */
	private static String address(User user, String type, String name, String address) throws Exception {
		// aid is sent empty and the created address's aid is read from the reply.
		return api("address_save", "uid", user.uid, "aid", "", "userName", name, "cellPhone", "13700000099", "address",
				address, "type", type).getJSONObject("data").getJSONObject("obj").getString("aid");
	}

	/** From the goods tab of main: the detail of the only product, its buy dialog open with n more of spec i. */
	private Dialog buy(MainActivity main, int i, int n) {
		click(main, R.id.tab_goods);
		idle();
		ListView home = (ListView) page(main, HomeFragment.class).findViewById(R.id.xlistview);
		waitFor(() -> rows(home).getCount() == 1);
		// The single product is clicked at position 1, past the list's header row.
		home.performItemClick(null, 1, 0);
		ShopDetailActivity detail = next(main, ShopDetailActivity.class);
		TagFlowLayout tags = (TagFlowLayout) detail.findViewById(R.id.flowlayout);
		waitFor(() -> tags.getChildCount() > 0 && text(detail, R.id.tv_title).length() > 0);
		click(detail, R.id.tv_now_buy);
		Dialog bill = ShadowDialog.getLatestDialog();
		assertTrue(bill instanceof BillDialog);
		ListView specs = (ListView) bill.findViewById(R.id.listview);
		// The spec row is built from the adapter, and its add taps raise the quantity from zero,
		// so n taps ask for n units, capped by stock.
		View row = specs.getAdapter().getView(i, null, specs);
		for (int k = 0; k < n; k++) {
			row.findViewById(R.id.view_add).performClick();
		}
		// Kept so callers can reach the detail screen that owns the dialog after it closes.
		last = detail;
		return bill;
	}

	/** The detail screen buy() opened last. */
	private ShopDetailActivity last;

	/** Picks row i of the address book `from` opened for a result, and hands the choice back to `from`. */
	private void pick(Activity from, int i) {
		// Peeked before next() takes the started intent, because receiveResult needs the original
		// request.
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		AddressManagementActivity book = next(from, AddressManagementActivity.class);
		ListView rows = (ListView) book.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter().getCount() > i);
		rows.performItemClick(null, i, i);
		assertTrue(book.isFinishing());
		// The book's result code and intent go back to `from` as its onActivityResult would
		// receive them.
		shadowOf(from).receiveResult(request, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
	}

	/** The logged-in user's shopping lists on the server. */
	private static JSONArray lists() {
		return items("storeOrder_orderMegerlist");
	}

	/** Row j of the list `id` nested in row. */
	private static View inner(View row, int id, int j) {
		ListView lv = (ListView) row.findViewById(id);
		// Built fresh from the adapter, so it reflects the data at the time of the call.
		return lv.getAdapter().getView(j, null, lv);
	}

	/** num of spec j of the first product of the user's first shopping list on the server. */
	private static int num(int j) throws Exception {
		// Lets a test check that a quantity changed on screen was also saved.
		return lists().getJSONObject(0).getJSONArray("pitems").getJSONObject(0).getJSONArray("specitems").getJSONObject(j)
				.getInt("num");
	}

	/** The buyer's orders on the server. */
	private static JSONArray bought() {
		return items("storeOrder_list", "dealType", "2");
	}

	/**
	 * Saving closes the form; the wait holds until it has finished.
	 */
	private static void fill(AddConsigneeActivity add, String name, String phone, String address) {
		type(add, R.id.et_name, name);
		type(add, R.id.et_phone, phone);
		type(add, R.id.et_address, address);
		click(add, R.id.tv_save);
		waitFor(() -> add.isFinishing());
	}

	@Test
	public void addressesAddEditAndDelete() throws Exception {
		User buyer = account("13700000001", "pw", "Ann");
		MainActivity main = login("13700000001", "pw");
		click(main, R.id.Row_address_manager);
		ActivityController<AddressManagementActivity> book = open(main, AddressManagementActivity.class);
		AddressManagementActivity list = book.get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> list.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
		assertEquals("你还没有收件人", text(list, R.id.empty_mess));

		click(list, R.id.bar_right);
		AddConsigneeActivity add = next(list, AddConsigneeActivity.class);
		assertEquals("添加收件人", text(add, R.id.bar_title));
		fill(add, "Ann Lee", "13700000009", "1 Long Road");
		// Pausing and resuming makes the book reload after the form closes.
		book.pause().resume();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("1 Long Road", addresses(buyer, "2").getJSONObject(0).getString("address"));

		rows.performItemClick(null, 0, 0);
		AddConsigneeActivity edit = next(list, AddConsigneeActivity.class);
		assertEquals("编辑收件人", text(edit, R.id.bar_title));
		assertEquals("Ann Lee", text(edit, R.id.et_name));
		// An edit changes the one address instead of adding a second.
		fill(edit, "Ann Li", "13700000009", "2 Long Road");
		JSONObject saved = addresses(buyer, "2").getJSONObject(0);
		assertEquals("Ann Li", saved.getString("userName"));
		assertEquals("2 Long Road", saved.getString("address"));

		// Switches to the senders tab, which starts empty.
		click(list, R.id.tv_sender);
		waitFor(() -> rows.getAdapter().getCount() == 0);
		assertEquals("你还没有寄件人", text(list, R.id.empty_mess));
		click(list, R.id.empty_add);
		AddConsigneeActivity sender = next(list, AddConsigneeActivity.class);
		fill(sender, "Bo", "13700000008", "Depot 3");
		book.pause().resume();
		waitFor(() -> rows.getAdapter().getCount() == 1);

		rows.performItemClick(null, 0, 0);
		AddConsigneeActivity del = next(list, AddConsigneeActivity.class);
		assertEquals("编辑寄件人", text(del, R.id.bar_title));
		click(del, R.id.tv_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		waitFor(() -> del.isFinishing());
		assertEquals(0, addresses(buyer, "1").length());
		assertEquals(1, addresses(buyer, "2").length());
	}

	@Test
	public void addToTheShoppingList() throws Exception {
		User buyer = shop("2");
		address(buyer, "2", "Ann", "1 Long Road");
		address(buyer, "2", "Ben", "9 Short Road");
		MainActivity main = login("13700000001", "pw");
		Dialog bill = buy(main, 1, 2);
		bill.findViewById(R.id.dialog_add_bill).performClick();
		SaveOrderActivity save = next(last, SaveOrderActivity.class);
		assertEquals("dress", text(save, R.id.tv_content));
		assertEquals("￥24.0", text(save, R.id.tv_total_money));
		assertEquals("￥5", text(save, R.id.tv_freight));

		click(save, R.id.ll_get);
		// Row 1 is the second address, Ben.
		pick(save, 1);
		assertEquals("9 Short Road", text(save, R.id.tv_get_add));
		click(save, R.id.tv_save);
		waitFor(() -> save.isFinishing());
		waitToast("加入清单成功");
		JSONObject list = lists().getJSONObject(0);
		assertEquals("Ben", list.getString("rusername"));
		assertEquals("", list.getString("said"));
		assertEquals("29", list.getString("totalPrice"));
		assertEquals(1, list.getJSONArray("pitems").getJSONObject(0).getInt("pid"));
		JSONObject spec = list.getJSONArray("pitems").getJSONObject(0).getJSONArray("specitems").getJSONObject(0);
		assertEquals("L", spec.getString("specTitle"));
		assertEquals(2, spec.getInt("num"));
	}

	@Test
	public void shoppingListQuantitiesSenderAndSubmit() throws Exception {
		User buyer = shop("2");
		// the list adds prices as whole numbers: a price with cents is refused
		JSONObject cents = api(server.userByMobile("13700000002"), "shop_saveProduct", "tid", "1", "content", "hat", "imgs",
				server.putFile("p.jpg", jpeg(Color.GRAY)), "specitems", "[{\"specTitle\":\"S\",\"specPrice\":\"12.5\",\"stock\":\"1\"}]");
		assertEquals("请输入正确的规格价格", cents.getString("msg"));
		String raid = address(buyer, "2", "Ann", "1 Long Road");
		String said = address(buyer, "1", "Bo", "Depot 3");
		// One S at 10 plus freight 5 gives the ¥15 the list shows.
		api("storeOrder_addlist", "uid", buyer.uid, "pid", "1", "raid", raid, "pitems", "[{\"specId\":1,\"num\":1}]");
		MainActivity main = login("13700000001", "pw");
		click(main, R.id.Row_my_inventory);
		ActivityController<MyCarListaActivity> c = open(main, MyCarListaActivity.class);
		MyCarListaActivity list = c.get();
		waitFor(() -> ((ListView) list.findViewById(R.id.xlistview)).getAdapter().getCount() > 2);
		assertEquals("收件人:Ann", text(row(list, 0), R.id.tv_consignee));
		assertEquals("¥15", text(row(list, 0), R.id.tv_price));

		// bar_right enters edit mode, where quantities can be changed; the second tap below leaves
		// it.
		click(list, R.id.bar_right);
		// List row, then product row in listView, then spec row in listView2, the editable spec
		// rows; listView1 holds the read-only lines.
		View spec = inner(inner(row(list, 0), R.id.listView, 0), R.id.listView2, 0);
		spec.findViewById(R.id.view_add).performClick();
		// Two S at 10 + 5 freight = ¥25, and the server's num is 2 as well.
		waitFor(() -> "2".equals(text(spec, R.id.et_number)));
		assertEquals(2, num(0));
		assertEquals("¥25", text(row(list, 0), R.id.tv_price));
		click(list, R.id.bar_right);

		View line = inner(inner(row(list, 0), R.id.listView, 0), R.id.listView1, 0);
		assertEquals("x2", text(line, R.id.tv_num));
		line.performClick();
		MyCarListDetailActivity detail = next(list, MyCarListDetailActivity.class);
		// Goods 20 (2 × 10) and total 25 once freight is added.
		waitFor(() -> "25".equals(text(detail, R.id.tv_zongji)));
		assertEquals("20", text(detail, R.id.tv_huokuan));
		assertEquals("Ann,13700000099", text(detail, R.id.tv_shoujianren));
		click(detail, R.id.llayout_ji);
		// Row 0 of the sender book is Bo, whose aid becomes the list's said.
		pick(detail, 0);
		click(detail, R.id.tv_save);
		waitFor(() -> detail.isFinishing());
		assertEquals(said, lists().getJSONObject(0).getString("said"));

		// A full stop and start makes the list reload with the saved quantities.
		c.pause().stop().start().resume();
		waitFor(() -> "¥25".equals(text(row(list, 0), R.id.tv_price)));
		// Selecting the list makes its ¥25 the amount to pay.
		row(list, 0).findViewById(R.id.tv_select_consignee).performClick();
		assertEquals("¥25.0", text(list, R.id.tv_all_money));
		pause();
		click(list, R.id.tv_submit_order);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		SubmitOrderActivity2 submit = next(list, SubmitOrderActivity2.class);
		assertEquals("¥25.0", text(submit, R.id.tv_all_money));
		View shop = ((ListView) submit.findViewById(R.id.xlistview)).getAdapter().getView(0, null, null);
		assertEquals("¥20.00", text(shop, R.id.tv_goods_money));
		assertEquals("x2", text(inner(shop, R.id.listview, 0), R.id.tv_number));
		pause();
		click(submit, R.id.tv_submit_order);
		waitFor(() -> submit.isFinishing());
		// Submitting opens MyBuyedActivity; the order waits unpaid at status 1 for 25.00, and the
		// list it came from is gone.
		assertEquals(MyBuyedActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
		JSONObject order = bought().getJSONObject(0);
		assertEquals("1", order.getString("status"));
		assertEquals("25.00", order.getString("totalPrice"));
		assertEquals(0, lists().length());
	}

	/** Ann buys 2 of L now, recipient Ben and sender Bo picked, message "by Friday": the payment screen. */
	private ActivityController<PaymentActivity> payment() throws Exception {
		User buyer = shop("4");
		address(buyer, "2", "Ben", "9 Short Road");
		address(buyer, "1", "Bo", "Depot 3");
		Dialog bill = buy(login("13700000001", "pw"), 1, 2);
		bill.findViewById(R.id.dialog_now_buy).performClick();
		OrderActivity order = next(last, OrderActivity.class);
		assertEquals("小计:￥24.0", text(order, R.id.item_price));
		assertEquals("￥29.0", text((View) order.findViewById(R.id.tv_freight).getParent(), R.id.tv_price)); // with freight
		click(order, R.id.ll_get);
		// Row 0 of each book is the only address of that type: Ben as recipient, then Bo as
		// sender.
		pick(order, 0);
		click(order, R.id.ll_send);
		pick(order, 0);
		click(order, R.id.tv_submit);
		SubmitOrderActivity submit = next(order, SubmitOrderActivity.class);
		assertEquals("￥29.0", text(submit, R.id.tv_all_money));
		View shop = ((ListView) submit.findViewById(R.id.xlistview)).getAdapter().getView(0, null, null);
		assertEquals("Ben", text(shop, R.id.tv_consignee));
		((TextView) shop.findViewById(R.id.et_liuyan)).setText("by Friday");
		click(submit, R.id.tv_submit_order);
		ActivityController<PaymentActivity> c = open(submit, PaymentActivity.class);
		assertEquals("￥29.0", text(c.get(), R.id.tv_money));
		pause();
		return c;
	}

	@Test
	public void buyNowAndPayWithAlipay() throws Exception {
		PaymentActivity pay = payment().get();
		// With the paid flag set, the Alipay call reports success.
		PayTask.setPaidForTest(true);
		click(pay, R.id.tv_sure);
		waitFor(() -> pay.isFinishing());
		assertEquals(MyBuyedActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		JSONObject order = bought().getJSONObject(0);
		// Paying moves the order to status 2, with payType 1 and the message and recipient kept.
		assertEquals("2", order.getString("status"));
		assertEquals("29.00", order.getString("totalPrice"));
		assertEquals(2, order.getJSONArray("prodtctList").getJSONObject(0).getInt("num"));
		JSONObject view = api("storeOrder_view", "u", MyApp.u, "dealType", "2", "oid", order.getString("oid"))
				.getJSONObject("data").getJSONObject("obj");
		assertEquals("1", view.getString("payType"));
		assertEquals("by Friday", view.getString("remarks"));
		assertEquals("Ben", view.getString("userName"));
	}

	@Test
	public void payAnOrderAgainWithWeChat() throws Exception {
		User buyer = shop("2");
		// Worked amount: one L at 12 + freight 5 = ¥17.00 on the pay-again screen.
		String aid = address(buyer, "2", "Ben", "9 Short Road");
		api(buyer, "storeOrder_submit", "aid", aid, "payType", "1", "type", "2", "pitems",
				"[{\"pid\":1,\"specId\":\"2\",\"num\":1}]");
		MainActivity main = login("13700000001", "pw");
		click(main, R.id.Row_my_buy);
		MyBuyedActivity orders = next(main, MyBuyedActivity.class);
		waitFor(() -> rows(orders).getCount() == 1);
		row(orders, 0).findViewById(R.id.tv_pay_money).performClick();
		ActivityController<PaymentAgainActivity> c = open(orders, PaymentAgainActivity.class);
		PaymentAgainActivity pay = c.get();
		assertEquals("¥17.00", text(pay, R.id.tv_money));
		// WeChat is chosen before the paid flag is set; the later view shows payType 5 for it.
		click(pay, R.id.ll_wechat);
		WXAPIFactory.setPaidForTest(true);
		pause();
		click(pay, R.id.tv_sure);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// The WeChat entry screen finishes at once; its outcome is seen only when the payment
		// screen resumes.
		assertTrue(next(pay, WXPayEntryActivity.class).isFinishing());
		c.pause().resume();
		waitFor(() -> pay.isFinishing());
		JSONObject order = bought().getJSONObject(0);
		assertEquals("2", order.getString("status"));
		assertEquals("5", api("storeOrder_view", "u", MyApp.u, "dealType", "2", "oid", order.getString("oid"))
				.getJSONObject("data").getJSONObject("obj").getString("payType"));
	}

	@Test
	public void orderFormsNeedAReceiverAndKeepQuantitiesInStock() throws Exception {
		shop("2");
		// Three add taps with L's stock at 2 stop at 2.
		BillDialog bill = (BillDialog) buy(login("13700000001", "pw"), 1, 3);
		assertEquals(2, bill.getBillList().get(0).getSpecnum());
		bill.findViewById(R.id.dialog_add_bill).performClick();
		SaveOrderActivity save = next(last, SaveOrderActivity.class);
		GridView specs = (GridView) save.findViewById(R.id.gridview);
		View row = specs.getAdapter().getView(0, null, specs);
		// The save form starts at the 2 carried from the dialog; add stays capped at 2, and two
		// reduces stop at 1, so the total is 1 × 12 = ￥12.0.
		row.findViewById(R.id.view_add).performClick();
		assertEquals("2", text(row, R.id.tv_number));
		row.findViewById(R.id.view_reduce).performClick();
		row.findViewById(R.id.view_reduce).performClick();
		assertEquals("1", text(row, R.id.tv_number));
		assertEquals("￥12.0", text(save, R.id.tv_total_money));
		// Without a recipient both forms refuse with a toast and stay open; nothing reaches the
		// server.
		click(save, R.id.tv_save);
		assertEquals("请填写收件人信息", ShadowToast.getTextOfLatestToast());
		assertFalse(save.isFinishing());

		// The buy dialog is shown again from the same detail screen for the buy-now path.
		click(last, R.id.tv_now_buy);
		bill.findViewById(R.id.dialog_now_buy).performClick();
		OrderActivity order = next(last, OrderActivity.class);
		ShadowToast.reset();
		click(order, R.id.tv_submit);
		assertEquals("请填写收件人信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(order).getNextStartedActivity());
		assertEquals(0, lists().length());
	}

	@Test
	public void shoppingListKeepsQuantitiesInStockAndDeletesWhatIsChosen() throws Exception {
		User buyer = shop("2");
		// One S and two L, which is all of L's stock.
		api("storeOrder_addlist", "uid", buyer.uid, "pid", "1", "raid", address(buyer, "2", "Ann", "1 Long Road"), "pitems",
				"[{\"specId\":1,\"num\":1},{\"specId\":2,\"num\":2}]");
		MainActivity main = login("13700000001", "pw");
		click(main, R.id.Row_my_inventory);
		MyCarListaActivity list = next(main, MyCarListaActivity.class);
		waitFor(() -> ((ListView) list.findViewById(R.id.xlistview)).getAdapter().getCount() > 2);
		click(list, R.id.bar_right);
		assertEquals("删除", text(list, R.id.tv_submit_order));
		View product = inner(row(list, 0), R.id.listView, 0);
		// L already holds its stock of 2, so add is refused.
		inner(product, R.id.listView2, 1).findViewById(R.id.view_add).performClick();
		assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
		// Subtracting below 1 asks for confirmation; after tv_ok, the server still holds 1 and 2.
		inner(product, R.id.listView2, 0).findViewById(R.id.view_subtract).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		idle();
		assertEquals(1, num(0));
		assertEquals(2, num(1));

		// In edit mode the submit button deletes; with nothing selected it only warns.
		click(list, R.id.tv_submit_order);
		waitToast("请选择要删除的商品");
		// Deleting the selected L leaves S as the only spec, on screen and on the server.
		inner(product, R.id.listView2, 1).findViewById(R.id.tv_select).performClick();
		click(list, R.id.tv_submit_order);
		waitFor(() -> ((ListView) inner(row(list, 0), R.id.listView, 0).findViewById(R.id.listView2)).getAdapter()
				.getCount() == 1);
		assertEquals("S", lists().getJSONObject(0).getJSONArray("pitems").getJSONObject(0).getJSONArray("specitems")
				.getJSONObject(0).getString("specTitle"));
		// Deleting the last spec empties the whole list, and the empty view shows.
		inner(inner(row(list, 0), R.id.listView, 0), R.id.listView2, 0).findViewById(R.id.tv_select).performClick();
		click(list, R.id.tv_submit_order);
		waitFor(() -> list.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
		assertEquals(0, lists().length());
	}

	/** Adds to user's shopping lists one of one S, for a new recipient named name. */
	private static void newList(User user, String name) throws Exception {
		api("storeOrder_addlist", "uid", user.uid, "pid", "1", "raid", address(user, "2", name, "1 Road"), "pitems",
				"[{\"specId\":1,\"num\":1}]");
	}

	@Test
	public void aPullRefreshWhileMoreListsLoadShowsTheFreshFirstPageAndLoadsMoreAgain() throws Exception {
		User buyer = shop("2");
		// Eleven lists: the first page shows ten, leaving one for a later page.
		for (int i = 0; i < 11; i++) {
			newList(buyer, "A" + i);
		}
		MainActivity main = login("13700000001", "pw");
		click(main, R.id.Row_my_inventory);
		MyCarListaActivity list = next(main, MyCarListaActivity.class);
		waitFor(() -> rows(list).getCount() == 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A twelfth list appears on the server after the first page has loaded.
		newList(buyer, "A11");
		// more lists are asked for, and a pull-down refresh follows before they are in
		click(list, R.id.xlistview_footer_content);
		XListView lv = (XListView) list.findViewById(R.id.xlistview);
		// A drag down of 1000 pixels from the top pulls to refresh while the load-more request is
		// still pending.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
		// The refreshed first page wins: the newest list heads it and the row count stays at ten.
		waitFor(() -> "收件人:A11".equals(text(row(list, 0), R.id.tv_consignee)));
		assertEquals(10, rows(list).getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(list, R.id.xlistview_footer_content);
		// A later load-more adds the remaining two, so pages do not overlap.
		waitFor(() -> rows(list).getCount() == 12);
	}

	@Test
	public void unpaidAnswersLeaveOrdersUnpaid() throws Exception {
		// Both payment flags are false here, so each attempt reports unpaid.
		ActivityController<PaymentActivity> c = payment();
		PaymentActivity pay = c.get();
		click(pay, R.id.tv_sure);
		waitToast("支付失败，订单未付款，可在“我买到的”中继续付款");
		click(pay, R.id.ll_wechat);
		pause();
		click(pay, R.id.tv_sure);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertTrue(next(pay, WXPayEntryActivity.class).isFinishing());
		int toasts = ShadowToast.shownToastCount();
		// The WeChat outcome arrives on resume as a toast, and the payment screen stays open.
		c.pause().resume();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertFalse(pay.isFinishing());
		JSONArray orders = bought();
		// The server ends with two orders, both still at status 1.
		assertEquals(2, orders.length());
		assertEquals("1", orders.getJSONObject(0).getString("status"));
		assertEquals("1", orders.getJSONObject(1).getString("status"));
	}
}
