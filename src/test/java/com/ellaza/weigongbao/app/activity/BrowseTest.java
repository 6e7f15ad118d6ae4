package com.ellaza.weigongbao.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.AppTest;
import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.OrderActivity;
import com.ellaza.weigongbao.app.activity.order.SaveOrderActivity;
import com.ellaza.weigongbao.app.activity.shop.ShopDetailActivity;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;
import com.ellaza.weigongbao.app.dialog.BillDialog;
import com.ellaza.weigongbao.app.fragment.ForwardFragment;
import com.ellaza.weigongbao.app.fragment.HomeFragment;
import com.ellaza.weigongbao.app.widget.customview.TagFlowLayout;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ScrollImgActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import localserver.User;

/** Home, search, detail, forward, follow, and the rules they rest on. */
public class BrowseTest extends AppTest {

	/**
	 * Looks the id up inside the given fragment's own view, so ids that several tabs share, such
	 * as xlistview and ll_subhead, resolve to that tab's copy.
	 */
	private static View view(MainActivity main, Class<?> fragment, int id) {
		return page(main, fragment).findViewById(id);
	}

	/** The goods tab of buyer Bea, logged in from the mine tab; waits for its n rows. */
	private MainActivity buyerHome(int n) {
		account("13900000002", "pw", "Bea");
		MainActivity main = login("13900000002", "pw");
		click(main, R.id.tab_goods);
		idle();
		// Waiting on the HomeFragment's own row count makes sure the goods reply has been handled
		// before the caller reads any row.
		waitFor(() -> rows(view(main, HomeFragment.class, R.id.xlistview)).getCount() == n);
		return main;
	}

	/**
	 * Registers a package named com.tencent.mm with the shadow package manager, so the app treats
	 * WeChat as installed; no WeChat activity exists behind it.
	 */
	private static void installWeChat(MainActivity main) {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(main.getPackageManager()).installPackage(wx);
	}

	@Test
	public void homeShowsCategoriesAndTheirProducts() throws Exception {
		User seller = account("13900000001", "pw", "Sam");
		// Two products in different categories, tid 1 and tid 2, published dress first and shirt
		// second.
		publish(seller, "1", "dress", 1, "S", "10", "5");
		publish(seller, "2", "shirt", 1, "M", "20", "3");
		MainActivity main = home(0);
		LinearLayout tabs = (LinearLayout) view(main, HomeFragment.class, R.id.ll_subhead);
		View list = view(main, HomeFragment.class, R.id.xlistview);
		waitFor(() -> rows(list).getCount() == 2);
		// Tab 0 is the 全部 (all) tab, and it starts selected.
		assertEquals(6, tabs.getChildCount());
		assertEquals("全部", text(tabs.getChildAt(0), R.id.tv_tab));
		assertTrue(tabs.getChildAt(0).findViewById(R.id.tv_tab).isSelected());
		// Newest first: the shirt was published after the dress, so it is row 0, priced from its
		// only spec at ￥20.
		assertEquals("shirt", text(row(list, 0), R.id.tv_content));
		assertEquals("Sam", text(row(list, 0), R.id.tv_sname));
		assertEquals("￥20", text(row(list, 0), R.id.tv_money));

		// Tab 2 narrows the list to one product, here the shirt published with tid 2, and the
		// selection moves from tab 0 to tab 2.
		tabs.getChildAt(2).performClick();
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("男装", text(tabs.getChildAt(2), R.id.tv_tab));
		assertTrue(tabs.getChildAt(2).findViewById(R.id.tv_tab).isSelected());
		assertFalse(tabs.getChildAt(0).findViewById(R.id.tv_tab).isSelected());
		assertEquals("shirt", text(row(list, 0), R.id.tv_content));

		// the pull-to-refresh header takes no room until a pull past its height, which reloads the list
		ListView xlist = (ListView) list;
		View header = xlist.getChildAt(0);
		assertEquals(0, header.getHeight());
		// A coat with tid 2 is published before the pull, so a real reload must raise this tab's
		// count from 1 to 2.
		publish(seller, "2", "coat", 1, "L", "30", "1");
		// A short drag from y 5 to 60 only reveals the header with its pull hint; no reload starts
		// yet.
		xlist.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		xlist.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 60, 0));
		idle();
		assertTrue(header.getHeight() > 0);
		assertEquals("下拉刷新", text(header, R.id.xlistview_header_hint_textview));
		// Dragging on to y 400 and releasing there starts the reload, and the hint switches to
		// 正在加载... at once, before the reply.
		xlist.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 400, 0));
		xlist.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 400, 0));
		assertEquals("正在加载...", text(header, R.id.xlistview_header_hint_textview));
		waitFor(() -> rows(list).getCount() == 2);
		idle();
		// Once the reply is handled, the header collapses back to zero height.
		assertEquals(0, header.getHeight());
	}

	@Test
	public void pagingEndsWith404() throws Exception {
		User seller = account("13900000001", "pw", "Sam");
		// Twelve products fill one page of 10 and part of a second page.
		for (int i = 1; i <= 12; i++) {
			publish(seller, "1", "dress " + i, 1, "S", "10", "5");
		}
		MainActivity main = home(0);
		ListView list = (ListView) view(main, HomeFragment.class, R.id.xlistview);
		waitFor(() -> rows(list).getCount() == 10);
		// For its last position, HeaderViewListAdapter hands back the list's footer view itself,
		// so taps on this view reach the real footer.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// A 13th product is added after the first page has loaded, so a refresh shows up as "dress
		// 13" at the top.
		publish(seller, "1", "dress 13", 1, "S", "10", "5");
		// more rows are asked for, and a pull-down refresh follows before they are in
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 400, 0));
		// After the refresh the list holds exactly one page of 10, newest first, even though a
		// load-more request was also in flight.
		waitFor(() -> rows(list).getCount() > 0 && "dress 13".equals(text(row(list, 0), R.id.tv_content)));
		assertEquals(10, rows(list).getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// The second page adds the remaining three: 13 rows, with the oldest, dress 1, last at
		// index 12.
		waitFor(() -> rows(list).getCount() == 13);
		assertEquals("dress 1", text(row(list, 12), R.id.tv_content));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A third page has nothing. The server's 404 ends paging: the footer's load button is
		// hidden, tv_daodi shows, and the count stays at 13.
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> footer.findViewById(R.id.tv_daodi).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals(13, rows(list).getCount());

		LinearLayout tabs = (LinearLayout) view(main, HomeFragment.class, R.id.ll_subhead);
		// Every product was published with tid 1, so tab 3 comes back empty and the empty view
		// shows.
		tabs.getChildAt(3).performClick();
		waitFor(() -> rows(list).getCount() == 0);
		assertEquals(View.VISIBLE, view(main, HomeFragment.class, R.id.emptyview).getVisibility());
	}

	@Test
	public void searchFindsProductsByKeyword() throws Exception {
		User seller = account("13900000001", "pw", "Sam");
		publish(seller, "1", "red dress", 1, "S", "10", "5");
		publish(seller, "2", "blue shirt", 1, "M", "20", "3");
		publish(seller, "1", "blue dress", 1, "S", "12", "5");
		MainActivity main = home(0);
		view(main, HomeFragment.class, R.id.ll_seach).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.xlistview);
		// The keyword is typed with a capital letter on purpose: both lower-case "blue" products
		// must still match.
		type(search, R.id.et_search, "Blue");
		click(search, R.id.ll_search);
		// The newer blue dress comes before the blue shirt, and the red dress is left out.
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("blue dress", text(row(list, 0), R.id.tv_content));
		assertEquals("blue shirt", text(row(list, 1), R.id.tv_content));

		// A keyword with no match empties the list and shows the empty view instead of keeping the
		// previous results.
		type(search, R.id.et_search, "green");
		click(search, R.id.ll_search);
		waitFor(() -> rows(list).getCount() == 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.emptyview).getVisibility());
	}

	@Test
	public void detailShowsImagesSpecsAndTheSupplier() throws Exception {
		User seller = account("13900000001", "pw", "Sam");
		// Two images and two specs: S at 10 with stock 5, and L at 8 with stock 2.
		int pid = publish(seller, "1", "dress", 2, "S", "10", "5", "L", "8", "2");
		MainActivity main = buyerHome(1);
		((ListView) view(main, HomeFragment.class, R.id.xlistview)).performItemClick(null, 1, 0);
		ShopDetailActivity detail = next(main, ShopDetailActivity.class);
		TagFlowLayout tags = (TagFlowLayout) detail.findViewById(R.id.flowlayout);
		waitFor(() -> tags.getChildCount() == 2 && "dress".equals(text(detail, R.id.tv_title)));
		assertEquals("商品详情", text(detail, R.id.nav_title));
		assertEquals(2, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
		// Before any choice, the price shows ￥8, the lower of the two spec prices, and the count
		// shows the summed stock 5 + 2 = 7, while S is marked selected.
		assertEquals("￥8", text(detail, R.id.tv_price));
		assertEquals("7", text(detail, R.id.tv_count));
		assertEquals("S", ((TextView) tags.getChildAt(0)).getText().toString());
		assertTrue(tags.getChildAt(0).isSelected());

		// Tapping L shows its own ￥8 and stock 2. Tapping S afterwards switches to ￥10 and 5 and
		// moves the selection back to S.
		tags.getChildAt(1).performClick();
		assertEquals("￥8", text(detail, R.id.tv_price));
		assertEquals("2", text(detail, R.id.tv_count));
		tags.getChildAt(0).performClick();
		assertEquals("￥10", text(detail, R.id.tv_price));
		assertEquals("5", text(detail, R.id.tv_count));
		assertTrue(tags.getChildAt(0).isSelected());
		assertFalse(tags.getChildAt(1).isSelected());

		GridView images = (GridView) detail.findViewById(R.id.gridview);
		// Grid position 1 is the second image, so the viewer opens on pager index 1 and shows 2/2.
		images.performItemClick(null, 1, 1);
		ScrollImgActivity viewer = next(detail, ScrollImgActivity.class);
		assertEquals("2/2", text(viewer, R.id.tv_count));
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_imgs)).getCurrentItem());

		click(detail, R.id.ll_supplier);
		Intent supplier = shadowOf(detail).getNextStartedActivity();
		assertEquals(SupplierActivity.class.getName(), supplier.getComponent().getClassName());
		// The supplier screen is started with the seller's uid as SID.
		assertEquals(seller.uid, supplier.getStringExtra("SID"));

		// deleted meanwhile: the detail never comes, and the message button waits for it
		api(seller, "shop_deleteProduct", "pids", "" + pid);
		((ListView) view(main, HomeFragment.class, R.id.xlistview)).performItemClick(null, 1, 0);
		ShopDetailActivity gone = next(main, ShopDetailActivity.class);
		waitToast("商品不存在");
		click(gone, R.id.ll_mess);
		// Nothing is started from this screen, because its product never loaded.
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	@Test
	public void forwardFromHomeThenBuyFromTheForwardTab() throws Exception {
		User seller = account("13900000001", "pw", "Sam");
		int pid = publish(seller, "1", "dress", 2, "S", "10", "5", "L", "12", "2");
		MainActivity main = buyerHome(1);
		installWeChat(main);
		// One tap on the WeChat target does three things: it records a forward on the server,
		// copies the product text to the clipboard, and starts WeChat's image-share screen with
		// both images attached.
		row(view(main, HomeFragment.class, R.id.xlistview), 0).findViewById(R.id.tv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.img_share_wx).performClick();
		// The forward list is read through the API with the buyer's session, polling until the
		// record appears.
		waitFor(() -> items("storeProduct_forwardlist").length() == 1);
		assertEquals(pid, items("storeProduct_forwardlist").getJSONObject(0).getInt("pid"));
		assertEquals("dress", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
		List<Uri> pictures = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, pictures.size());
		// The shared URIs must point at files that were actually saved, not empty ones.
		assertTrue(new File(pictures.get(1).getPath()).length() > 0);

		click(main, R.id.tab_forward);
		idle();
		ListView list = (ListView) view(main, ForwardFragment.class, R.id.xlistview);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("dress", text(row(list, 0), R.id.tv_bean_info));
		row(list, 0).findViewById(R.id.tv_submit).performClick();
		// The BillDialog lists both specs; tapping buy with every quantity at zero starts nothing.
		Dialog bill = dialog(BillDialog.class);
		ListView specs = (ListView) bill.findViewById(R.id.listview);
		assertEquals(2, specs.getAdapter().getCount());
		bill.findViewById(R.id.dialog_now_buy).performClick();
		assertNull("nothing chosen, nothing bought", shadowOf(main).getNextStartedActivity());
		View l = specs.getAdapter().getView(1, null, specs);
		assertEquals("L", text(l, R.id.tv_type));
		for (int i = 0; i < 3; i++) {
			l.findViewById(R.id.view_add).performClick();
		}
		assertEquals("at most the stock", "2", text(l, R.id.et_number));
		((TextView) l.findViewById(R.id.et_number)).setText(""); // an emptied quantity keeps the last one
		// With L at 2, buying now passes the product and a one-item bill list with quantity 2 to
		// OrderActivity, and the dialog closes.
		bill.findViewById(R.id.dialog_now_buy).performClick();
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(pid, ((ShopDetailItemBean) order.getSerializableExtra("ITEMBEAN")).getPid());
		List<?> billList = (List<?>) order.getSerializableExtra("BILLLIST");
		assertEquals(1, billList.size());
		assertEquals(2, ((ShopDetailItemBean.ItemsBean) billList.get(0)).getSpecnum());
		assertFalse(bill.isShowing());

		// The same dialog object is shown again for a second round: one add on S, then
		// add-to-bill, leads to SaveOrderActivity instead.
		row(list, 0).findViewById(R.id.tv_submit).performClick();
		waitFor(() -> bill.isShowing());
		specs.getAdapter().getView(0, null, specs).findViewById(R.id.view_add).performClick();
		bill.findViewById(R.id.dialog_add_bill).performClick();
		Intent save = shadowOf(main).getNextStartedActivity();
		assertEquals(SaveOrderActivity.class.getName(), save.getComponent().getClassName());
		assertEquals("S", ((ShopDetailItemBean.ItemsBean) ((List<?>) save.getSerializableExtra("BILLLIST")).get(0)).getSpecTitle());
	}

	/** Taps share, then target in the share dialog; the images cannot be saved, which the user is told, and nothing is shared. */
	private static void shareFails(Activity a, View share, int target) {
		// The reset ensures that only this attempt's toast can satisfy the wait below.
		ShadowToast.reset();
		share.performClick();
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
		waitToast("图片保存失败");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aProductWhoseImageCannotBeLoadedIsNotShared() throws Exception {
		User seller = account("13900000001", "pw", "Sam");
		// The product's only image is a server URL for a file the test never stores, so every
		// attempt to load it for sharing fails.
		api(seller, "shop_saveProduct", "tid", "1", "content", "dress", "imgs", server.fileUrl("gone.jpg"),
				"specitems", "[{\"specTitle\":\"S\",\"specPrice\":\"10\",\"stock\":\"5\"}]");
		MainActivity main = buyerHome(1);
		installWeChat(main);
		ListView list = (ListView) view(main, HomeFragment.class, R.id.xlistview);
		// The same failure is checked on every screen that offers sharing: home, search, supplier,
		// supplier search and detail, across the WeChat, QQ and Weibo targets.
		shareFails(main, row(list, 0).findViewById(R.id.tv_share), R.id.img_share_wx);

		view(main, HomeFragment.class, R.id.ll_seach).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		type(search, R.id.et_search, "dress");
		click(search, R.id.ll_search);
		waitFor(() -> rows(search).getCount() == 1);
		shareFails(search, row(search, 0).findViewById(R.id.tv_share), R.id.img_share_qq);

		// The buyer is logged in, so tapping the seller name opens the supplier screen rather than
		// login.
		row(list, 0).findViewById(R.id.tv_sname).performClick();
		SupplierActivity shop = next(main, SupplierActivity.class);
		waitFor(() -> rows(shop).getCount() == 1);
		shareFails(shop, row(shop, 0).findViewById(R.id.tv_share), R.id.img_share_wx);
		click(shop, R.id.img_search);
		ShopSearchActivity shopSearch = next(shop, ShopSearchActivity.class);
		type(shopSearch, R.id.et_search, "dress");
		click(shopSearch, R.id.ll_search);
		waitFor(() -> rows(shopSearch).getCount() == 1);
		shareFails(shopSearch, row(shopSearch, 0).findViewById(R.id.tv_share), R.id.img_share_wx);

		list.performItemClick(null, 1, 0);
		ShopDetailActivity detail = next(main, ShopDetailActivity.class);
		waitFor(() -> "dress".equals(text(detail, R.id.tv_title)));
		shareFails(detail, detail.findViewById(R.id.tv_forward), R.id.img_share_sina);
		// None of the failed shares recorded a forward on the server.
		assertEquals(0, items("storeProduct_forwardlist").length());
	}

	@Test
	public void detailForwardNeedsWeChatAndMarksTheProductForwarded() throws Exception {
		User seller = account("13900000001", "pw", "Sam");
		int pid = publish(seller, "1", "dress", 1, "S", "10", "5");
		MainActivity main = buyerHome(1);
		ListView list = (ListView) view(main, HomeFragment.class, R.id.xlistview);
		list.performItemClick(null, 1, 0);
		ShopDetailActivity detail = next(main, ShopDetailActivity.class);
		waitFor(() -> "dress".equals(text(detail, R.id.tv_title)));
		// The button reads 转发 before the product is forwarded and 已转发 afterwards.
		assertEquals("转发", text(detail, R.id.tv_forward));
		click(detail, R.id.tv_forward);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_share_qq).performClick();
		waitToast("微信未安装");
		assertEquals(0, items("storeProduct_forwardlist").length());
		click(detail, R.id.tv_forward);
		// The Weibo target does not need WeChat: it starts an intent for package com.sina.weibo
		// carrying the product text, and it records the forward.
		ShadowDialog.getLatestDialog().findViewById(R.id.img_share_sina).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent weibo = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.sina.weibo", weibo.getPackage());
		assertEquals("dress", weibo.getStringExtra(Intent.EXTRA_TEXT));
		waitFor(() -> items("storeProduct_forwardlist").length() == 1);

		installWeChat(main);
		// With WeChat installed, the img_share_qq target of tv_share_sale goes to WeChat's
		// timeline screen with the product's single image.
		click(detail, R.id.tv_share_sale);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_share_qq).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(pid, items("storeProduct_forwardlist").getJSONObject(0).getInt("pid"));
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
		assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		// A newly opened detail screen for the same product shows it as already forwarded.
		list.performItemClick(null, 1, 0);
		ShopDetailActivity again = next(main, ShopDetailActivity.class);
		waitFor(() -> "dress".equals(text(again, R.id.tv_title)));
		assertEquals("已转发", text(again, R.id.tv_forward));

		((LinearLayout) view(main, HomeFragment.class, R.id.ll_subhead)).getChildAt(0).performClick();
		waitFor(() -> "已转发".equals(text(row(list, 0), R.id.tv_share)));
		// Once the home list has been reloaded through the 全部 tab, its row also reads 已转发, and
		// sharing it again first asks for confirmation with 您要再次转发吗？.
		row(list, 0).findViewById(R.id.tv_share).performClick();
		assertEquals("您要再次转发吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
	}

	@Test
	public void followFromHomeUnfollowOnTheSupplierPage() throws Exception {
		User sam = account("13900000001", "pw", "Sam");
		publish(sam, "1", "dress", 1, "S", "10", "5");
		publish(account("13900000003", "pw", "Tom"), "1", "hat", 1, "S", "10", "5");
		// Newest first, the rows are Sam's skirt, Tom's hat and Sam's dress.
		publish(sam, "1", "skirt", 1, "S", "10", "5");
		MainActivity main = buyerHome(3);
		ListView list = (ListView) view(main, HomeFragment.class, R.id.xlistview);
		// Following from row 0 marks every Sam row, row 2 included, while Tom's row 1 stays at
		// +关注.
		row(list, 0).findViewById(R.id.tv_follow).performClick();
		waitFor(() -> "已关注".equals(text(row(list, 2), R.id.tv_follow)));
		assertEquals("已关注", text(row(list, 0), R.id.tv_follow));
		assertEquals("+关注", text(row(list, 1), R.id.tv_follow));
		assertEquals(sam.uid, items("collect_list").getJSONObject(0).getString("uid"));
		// The follow also adds a JPush tag of "s" plus the seller uid, and the push alias is the
		// buyer's name, Bea.
		waitFor(() -> JPushInterface.getTags() != null && JPushInterface.getTags().contains("s" + sam.uid));
		assertEquals("Bea", JPushInterface.getAlias());

		row(list, 0).findViewById(R.id.tv_sname).performClick();
		SupplierActivity shop = next(main, SupplierActivity.class);
		TextView follow = (TextView) shop.findViewById(R.id.tv_follow);
		// The supplier page shows the follow as selected once its data arrives. Tapping it
		// unfollows, which empties collect_list and removes the tag.
		waitFor(() -> follow.isSelected());
		follow.performClick();
		waitFor(() -> !follow.isSelected());
		assertEquals(0, items("collect_list").length());
		waitFor(() -> !JPushInterface.getTags().contains("s" + sam.uid));
	}

	@Test
	public void aFollowShowsOnEveryList() throws Exception {
		User sam = account("13900000001", "pw", "Sam");
		publish(account("13900000003", "pw", "Tom"), "1", "red hat", 1, "S", "10", "5");
		// Sam's red dress is newer, so it is row 0 both in the search results and on the home
		// list.
		publish(sam, "1", "red dress", 1, "S", "10", "5");
		MainActivity main = buyerHome(2);
		view(main, HomeFragment.class, R.id.ll_seach).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		ListView found = (ListView) search.findViewById(R.id.xlistview);
		type(search, R.id.et_search, "red");
		click(search, R.id.ll_search);
		waitFor(() -> rows(found).getCount() == 2);
		// A follow made on the search screen is checked below on the home list and the supplier
		// page.
		row(found, 0).findViewById(R.id.tv_follow).performClick();
		waitFor(() -> "已关注".equals(text(row(found, 0), R.id.tv_follow)));
		assertEquals("+关注", text(row(found, 1), R.id.tv_follow));

		ListView list = (ListView) view(main, HomeFragment.class, R.id.xlistview);
		((LinearLayout) view(main, HomeFragment.class, R.id.ll_subhead)).getChildAt(0).performClick();
		// Reloading home through the 全部 tab picks up the follow made on the search screen.
		waitFor(() -> "已关注".equals(text(row(list, 0), R.id.tv_follow)));
		assertEquals("+关注", text(row(list, 1), R.id.tv_follow));
		row(list, 0).findViewById(R.id.tv_sname).performClick();
		SupplierActivity shop = next(main, SupplierActivity.class);
		waitFor(() -> shop.findViewById(R.id.tv_follow).isSelected());

		// An unfollow on the home list shows on the search screen after the search is repeated.
		row(list, 0).findViewById(R.id.tv_follow).performClick();
		waitFor(() -> "+关注".equals(text(row(list, 0), R.id.tv_follow)));
		click(search, R.id.ll_search);
		waitFor(() -> "+关注".equals(text(row(found, 0), R.id.tv_follow)));
	}

	@Test
	public void offShelfGoodsCannotBeBought() throws Exception {
		User seller = account("13900000001", "pw", "Sam");
		int pid = publish(seller, "1", "dress", 1, "S", "10", "5");
		MainActivity main = buyerHome(1);
		// The buyer forwards the product directly through the API, then the seller takes it off
		// the shelf with upOrdown 0.
		api("storeProduct_saveForward", "u", MyApp.u, "pid", "" + pid);
		api(seller, "shop_upDownProduct", "pids", "" + pid, "upOrdown", "0");
		((LinearLayout) view(main, HomeFragment.class, R.id.ll_subhead)).getChildAt(0).performClick();
		// Off-shelf products disappear from the home list, while the forward tab below still lists
		// the forward.
		waitFor(() -> rows(view(main, HomeFragment.class, R.id.xlistview)).getCount() == 0);

		click(main, R.id.tab_forward);
		idle();
		ListView list = (ListView) view(main, ForwardFragment.class, R.id.xlistview);
		waitFor(() -> rows(list).getCount() == 1);
		// Buying from the forward row toasts 商品已下架 and opens no bill dialog.
		row(list, 0).findViewById(R.id.tv_submit).performClick();
		waitToast("商品已下架");
		assertFalse(ShadowDialog.getLatestDialog() instanceof BillDialog);

		row(list, 0).performClick();
		ShopDetailActivity detail = next(main, ShopDetailActivity.class);
		// tv_updown becoming visible marks that the detail has loaded in its off-shelf state.
		waitFor(() -> detail.findViewById(R.id.tv_updown).getVisibility() == View.VISIBLE);
		ShadowToast.reset();
		// The off-shelf toast must come from this tap alone, and no bill dialog or order screen
		// may follow.
		click(detail, R.id.tv_now_buy);
		assertTrue(ShadowToast.showedToast("商品已下架"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof BillDialog);
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void loggedOutUsersAreSentToLogin() throws Exception {
		publish(account("13900000001", "pw", "Sam"), "1", "dress", 1, "S", "10", "5");
		// No one is logged in: follow, the seller name and buy-now each start LoginActivity
		// instead of acting.
		MainActivity main = home(0);
		ListView list = (ListView) view(main, HomeFragment.class, R.id.xlistview);
		waitFor(() -> rows(list).getCount() == 1);
		row(list, 0).findViewById(R.id.tv_follow).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		row(list, 0).findViewById(R.id.tv_sname).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 0);
		ShopDetailActivity detail = next(main, ShopDetailActivity.class);
		// ll_bottom becoming visible marks that the detail has loaded, so the buy button is ready.
		waitFor(() -> detail.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
		click(detail, R.id.tv_now_buy);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
