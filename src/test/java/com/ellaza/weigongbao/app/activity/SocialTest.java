/*
 * Exercises the supplier tab, chat, friends, groups, the user's QR code and scanning against the
 * local server and the in-memory chat service. A @Before step replaces the chat client's static
 * instance, so each test starts with no contacts, groups or messages. Helpers move through the UI:
 * openFollowed opens the single followed supplier from the tab's first page, menu picks an item
 * from the tab's "+" popup, detail opens the goods tab's only product, and lastLine reads a chat's
 * newest row. Tests first set up accounts, products and follows on the server, then log in and
 * check what the screens and services end up holding.
 */
package com.ellaza.weigongbao.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ellaza.weigongbao.app.AppTest;
import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.account.NewFriendActivity;
import com.ellaza.weigongbao.app.activity.account.SearchFriendActivity;
import com.ellaza.weigongbao.app.activity.shop.ShopDetailActivity;
import com.ellaza.weigongbao.app.activity.user.MyRQCodeActivity;
import com.ellaza.weigongbao.app.activity.user.ScanRelativeActivity;
import com.ellaza.weigongbao.app.activity.user.bean.UserBean;
import com.ellaza.weigongbao.app.chatuidemo.DemoHelper;
import com.ellaza.weigongbao.app.chatuidemo.ui.ChatActivity;
import com.ellaza.weigongbao.app.chatuidemo.ui.NewGroupActivity;
import com.ellaza.weigongbao.app.fragment.FriendFragment;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;
import com.ellaza.weigongbao.app.zxing.CameraCaptureActivity;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import cn.sharesdk.onekeyshare.OnekeyShare;
import localserver.User;

/** Suppliers, chat, friends, my QR code, scan, and the rules they rest on. */
public class SocialTest extends AppTest {

	/** As in a new process: an empty chat service. */
	@Before
	public void freshProcess() throws Exception {
		// EMClient keeps contacts, groups and messages in instance fields behind one private
		// static instance, so swapping in a new object drops everything earlier tests left.
		Field instance = EMClient.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, new EMClient());
	}

	/** The suppliers the logged-in user follows, as collect_list gives them. */
	private static String following() {
		// Gives the server's collect_list items as text, so "[]" means the logged-in user follows
		// no supplier.
		return items("collect_list").toString();
	}

	/** Page i of the supplier tab's ViewPager: 0 suppliers, 1 contacts. */
	private static View page(MainActivity main, int i) {
		// The ViewPager's pages are kept in FriendFragment.mFragments, and the tab must already be
		// showing for that fragment to be found here.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FriendFragment) {
				return ((FriendFragment) f).mFragments.get(i).getView();
			}
		}
		throw new AssertionError("no supplier tab");
	}

	/** The supplier tab lists the one supplier the user follows; opens its shop. */
	private SupplierActivity openFollowed(MainActivity main, String name) {
		click(main, R.id.tab_supplier);
		idle();
		ListView list = (ListView) page(main, 0).findViewById(R.id.xlistview);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals(name, text(row(list, 0), R.id.tv_name));
		list.performItemClick(null, 1, 0);
		SupplierActivity shop = next(main, SupplierActivity.class);
		// The shop's name arrives from the server after the screen opens; waiting for it keeps
		// callers from reading a half-filled shop.
		waitFor(() -> name.equals(text(shop, R.id.tv_name)));
		return shop;
	}

	/** The supplier tab's "+" menu, then item i of it. */
	private static void menu(MainActivity main, int i) {
		click(main, R.id.tab_supplier);
		idle();
		click(main, R.id.bar_right);
		// The popup is reached through the application's shadow rather than the activity's views,
		// and picking an item must close it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((ListView) pop.getContentView().findViewById(R.id.life_hall_list)).performItemClick(null, i, i);
		// Item 0 opens the friend screen, 1 the new-group screen and 2 the scanner, as the tests
		// below rely on.
		assertFalse(pop.isShowing());
	}

	/** The goods tab's only product, opened. */
	private ShopDetailActivity detail(MainActivity main) {
		click(main, R.id.tab_goods);
		idle();
		ListView goods = (ListView) main.findViewById(R.id.xlistview);
		waitFor(() -> rows(goods).getCount() == 1);
		goods.performItemClick(null, 1, 0);
		ShopDetailActivity detail = next(main, ShopDetailActivity.class);
		// The title is filled in from the server, so an empty title means the page is still
		// loading.
		waitFor(() -> text(detail, R.id.tv_title).length() > 0);
		return detail;
	}

	private static String lastLine(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The adapter's last item is the newest message, and its text form is the sender label
		// plus the body, e.g. "我：hello".
		return list.getAdapter().getItem(list.getAdapter().getCount() - 1).toString();
	}

	@Test
	public void supplierTabOpensAFollowedShop() throws Exception {
		User sam = account("13900000001", "pw", "Sam");
		// Sam publishes two products, and the shop lists the later one, "blue shirt", first.
		publish(sam, "1", "red dress", 1, "S", "10", "5");
		publish(sam, "1", "blue shirt", 1, "S", "10", "5");
		account("13900000002", "pw", "Bea");
		MainActivity main = login("13900000002", "pw");
		// Bea follows Sam on the server (type 1, itemId Sam's uid), so the supplier tab holds
		// exactly one entry.
		api("collect_coll", "u", MyApp.u, "type", "1", "itemId", sam.uid);
		SupplierActivity shop = openFollowed(main, "Sam");
		View products = shop.findViewById(R.id.xlistview);
		waitFor(() -> rows(products).getCount() == 2);
		assertEquals("blue shirt", text(row(products, 0), R.id.tv_content));
		assertTrue(shop.findViewById(R.id.tv_follow).isSelected());

		// A followed shop shows its follow button selected; clicking it unfollows, and the emptied
		// collect_list confirms that.
		click(shop, R.id.tv_follow);
		waitFor(() -> !shop.findViewById(R.id.tv_follow).isSelected());
		assertEquals("[]", following());

		click(shop, R.id.img_search);
		ShopSearchActivity search = next(shop, ShopSearchActivity.class);
		type(search, R.id.et_search, "dress");
		click(search, R.id.ll_search);
		// Searching "dress" inside the shop matches only the first product.
		View found = search.findViewById(R.id.xlistview);
		waitFor(() -> rows(found).getCount() == 1);
		assertEquals("red dress", text(row(found, 0), R.id.tv_content));
	}

	@Test
	public void aMessageReachesTheOtherUser() throws Exception {
		User sam = account("13900000001", "pw", "Sam");
		User bea = account("13900000002", "pw", "Bea");
		publish(sam, "1", "dress", 1, "S", "10", "5");
		// Sam follows Bea, so when Sam logs in later, Bea is his single followed supplier.
		api(sam, "collect_coll", "type", "1", "itemId", bea.uid);
		ShopDetailActivity detail = detail(login("13900000002", "pw"));
		click(detail, R.id.ll_mess);
		ChatActivity chat = next(detail, ChatActivity.class);
		assertEquals("Sam", text(chat, R.id.nav_title));
		type(chat, R.id.et_sendmessage, "is the dress in stock?");
		click(chat, R.id.btn_send);
		assertEquals("我：is the dress in stock?", lastLine(chat));

		// Clearing the in-memory user lets login run again as Sam in the same process.
		MyApp.u = null;
		MyApp.userBean = null;
		SupplierActivity beaShop = openFollowed(login("13900000001", "pw"), "Bea");
		// Bea has published nothing, so her shop shows its empty view.
		assertEquals(View.VISIBLE, beaShop.findViewById(R.id.emptyview).getVisibility());
		click(beaShop, R.id.img_mess);
		ChatActivity samChat = next(beaShop, ChatActivity.class);
		// The chat service files both directions of a pair under one key, so Sam's conversation
		// with Bea holds her message, labelled with her name, and nothing else.
		assertEquals("Bea：is the dress in stock?", lastLine(samChat));
		assertEquals(1, ((ListView) samChat.findViewById(R.id.list)).getCount());
	}

	@Test
	public void chatRefusesOneselfAndSurvivesARestart() throws Exception {
		User sam = account("13900000001", "pw", "Sam");
		publish(sam, "1", "dress", 1, "S", "10", "5");
		ShopDetailActivity detail = detail(login("13900000001", "pw"));
		click(detail, R.id.ll_mess);
		waitToast("不能跟自己对话");
		// Chatting about one's own product only toasts and starts no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());

		// A restarted app (MyApp restores USER_BEAN) is in the chat service as the restored user.
		UserBean bean = new Gson().fromJson("{\"u\":\"key\",\"easemobLoginName\":\"u7\"}", UserBean.class);
		SharedPreferencesUtil.setObjectToShare(RuntimeEnvironment.getApplication(), bean, "USER_BEAN");
		((MyApp) RuntimeEnvironment.getApplication()).onCreate();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "u8")).setup().get();
		type(chat, R.id.et_sendmessage, "hello");
		click(chat, R.id.btn_send);
		assertEquals("我：hello", lastLine(chat));
		// getConversation looks up the current chat user, so the message is found only if onCreate
		// logged the client in as the stored bean's "u7".
		assertEquals("u7", EMClient.getInstance().chatManager().getConversation("u8").getAllMessages().get(0).getFrom());
	}

	@Test
	public void friendsAreAddedAndChattedWith() throws Exception {
		User sam = account("13900000001", "pw", "Sam");
		account("13900000002", "pw", "Bea");
		account("13900000003", "pw", "Cat");
		MainActivity main = login("13900000002", "pw");
		// Bea follows Sam, which makes Sam the only suggestion on the friend screen.
		api("collect_coll", "u", MyApp.u, "type", "1", "itemId", sam.uid);
		menu(main, 0);
		NewFriendActivity know = next(main, NewFriendActivity.class);
		View people = know.findViewById(R.id.xlistview);
		waitFor(() -> rows(people).getCount() == 1);
		View samRow = row(people, 0);
		assertEquals("Sam", text(samRow, R.id.tv_name));
		samRow.findViewById(R.id.tv_add).performClick();
		waitFor(() -> know.isFinishing());
		// The chat service accepts a friend request at once, so Sam and Bea are now each other's
		// contacts.
		waitToast("发送请求成功");

		menu(main, 0);
		NewFriendActivity know2 = next(main, NewFriendActivity.class);
		// Searching "ca" matches only Cat.
		type(know2, R.id.et_search, "ca");
		click(know2, R.id.tv_search);
		SearchFriendActivity search = next(know2, SearchFriendActivity.class);
		View found = search.findViewById(R.id.xlistview);
		waitFor(() -> rows(found).getCount() == 1);
		row(found, 0).findViewById(R.id.tv_add).performClick();
		waitFor(() -> search.isFinishing());

		DemoHelper.getInstance().setRobotList(null);
		homeController.pause().resume();
		click(main, R.id.tv_contacts);
		idle();
		ListView contacts = (ListView) page(main, 1).findViewById(R.id.list);
		// Contacts keep insertion order, so Sam, added first, is row 0 and Cat is row 1.
		assertEquals(2, contacts.getAdapter().getCount());
		waitFor(() -> "Sam".equals(contacts.getAdapter().getItem(0)));
		assertEquals("Cat", contacts.getAdapter().getItem(1));
		contacts.performItemClick(null, 0, 0);
		ChatActivity chat = next(main, ChatActivity.class);
		// The chat is addressed by the contact's easemobLoginName, not the display name.
		assertEquals(sam.easemobLoginName, chat.getIntent().getStringExtra("userId"));
		assertEquals("Sam", text(chat, R.id.nav_title));

		menu(main, 1);
		NewGroupActivity group = next(main, NewGroupActivity.class);
		click(group, R.id.btn_save);
		// An empty group name is refused with a toast and the screen stays open.
		waitToast("群组名称不能为空");
		type(group, R.id.edit_group_name, "buyers");
		click(group, R.id.btn_save);
		assertTrue(group.isFinishing());
		// createGroup makes the current user a member and getAllGroups filters by membership, so
		// with the fresh client this is the only group.
		assertEquals("buyers", EMClient.getInstance().groupManager().getAllGroups().get(0).getGroupName());

		// i runs from 10 to 20, making 11 accounts, "13900000010" to "13900000020", each named
		// "Dan" plus its number.
		for (int i = 10; i < 21; i++) {
			account("139000000" + i, "pw", "Dan " + i);
		}
		ListView dans = (ListView) Robolectric.buildActivity(SearchFriendActivity.class,
				new Intent().putExtra("CONTNT", "dan")).setup().get().findViewById(R.id.xlistview);
		// The search first shows 10 matches; the adapter's last view is the list footer, and
		// clicking it loads the eleventh.
		waitFor(() -> rows(dans).getCount() == 10);
		dans.getAdapter().getView(dans.getAdapter().getCount() - 1, null, dans).findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(dans).getCount() == 11);
	}

	@Test
	public void menuNeedsALoginExceptForScanning() {
		// With no user logged in, the first two items lead to the login screen while scanning
		// opens the camera directly. Each getNextStartedActivity consumes one intent, so the final
		// null proves nothing else started.
		MainActivity main = home(1);
		menu(main, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu(main, 1);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu(main, 2);
		assertEquals(CameraCaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void myQrCodeIsShownAndShared() throws Exception {
		User bea = account("13900000002", "pw", "Bea");
		MainActivity main = login("13900000002", "pw");
		click(main, R.id.Row_my_QR_code);
		MyRQCodeActivity qr = next(main, MyRQCodeActivity.class);
		// The test fetches the same QR data the screen requests, so the web view must load its
		// link and the share must carry its link and image.
		JSONObject mine = api("user_QRCode", "u", MyApp.u).getJSONObject("data");
		waitFor(() -> mine.optString("link").equals(shadowOf((WebView) qr.findViewById(R.id.webview)).getLastLoadedUrl()));
		click(qr, R.id.nav_right);
		OnekeyShare share = OnekeyShare.getLastShown();
		assertEquals("Bea的二维码", share.getTitle());
		assertEquals(mine.getString("link"), share.getUrl());
		assertEquals(mine.getString("img"), share.getImageUrl());

		// signed out elsewhere: the code doesn't load, and the share button shares nothing
		server.logout(bea);
		pause();
		// Once the server has ended Bea's session, the screen's request is still answered; the
		// count taken first lets the test wait for that answer.
		int before = handled("我的二维码：");
		click(main, R.id.Row_my_QR_code);
		MyRQCodeActivity lapsed = next(main, MyRQCodeActivity.class);
		waitFor(() -> handled("我的二维码：") > before);
		click(lapsed, R.id.nav_right);
		// show() was not called again, so the last share is still the earlier one.
		assertEquals(share, OnekeyShare.getLastShown());
	}

	@Test
	public void scanningASuppliersQrCodeFollowsIt() throws Exception {
		User sam = account("13900000001", "pw", "Sam");
		// Sam's QR image is read from the URL the server returns, so it can be drawn into a camera
		// frame.
		BufferedImage code = ImageIO.read(new URL(api(sam, "user_QRCode").getJSONObject("data").getString("img")));
		account("13900000002", "pw", "Bea");
		MainActivity main = login("13900000002", "pw");
		click(main, R.id.Row_scanning);
		CameraCaptureActivity capture = next(main, CameraCaptureActivity.class);
		// The activity's camera field is private; it is read through reflection to get the preview
		// size and to feed frames in.
		Field field = CameraCaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();

		// NV21: a luminance plane (white, with the code in the middle), then the chroma at 128.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// For a 640x480 preview the frame holds 460800 bytes: 307200 of luminance set to white,
		// then 153600 of chroma at 128.
		Arrays.fill(frame, (byte) 0xff);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		// A copy is fed so that the blank frame stays intact for drawing the code into.
		shadowOf(camera).invokePreviewCallback(frame.clone());
		assertNull("a frame without a code is passed over", shadowOf(capture).getNextStartedActivity());
		// The code is centred: on a 640-wide preview, a 200-wide code starts at column (640 - 200)
		// / 2 = 220.
		int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// The low byte of getRGB is the blue channel, which for a black-and-white image
				// equals its grey level; it is written into the luminance plane row by row.
				frame[(top + y) * size.width + left + x] = (byte) (code.getRGB(x, y) & 0xff);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		ScanRelativeActivity scan = next(capture, ScanRelativeActivity.class);
		// A supplier code decodes to "supplier:" plus the uid; scanning it follows that supplier,
		// then the screen closes with a toast.
		assertEquals("supplier:" + sam.uid, scan.getIntent().getStringExtra(ScanRelativeActivity.KEY));
		waitFor(() -> following().contains("\"uid\":\"" + sam.uid + "\""));
		waitFor(scan::isFinishing);
		assertTrue(ShadowToast.showedToast("关注成功"));

		Intent other = new Intent(main, ScanRelativeActivity.class).putExtra(ScanRelativeActivity.KEY, "https://example.org/hello");
		ScanRelativeActivity unknown = Robolectric.buildActivity(ScanRelativeActivity.class, other).setup().get();
		// Any other scanned text is not recognised, so a toast is shown and the screen finishes.
		waitToast("无法识别的二维码");
		assertTrue(unknown.isFinishing());
	}
}
