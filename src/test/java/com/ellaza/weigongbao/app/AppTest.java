package com.ellaza.weigongbao.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.activity.LoginActivity;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.util.ClickUtil;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import localserver.ShopServer;
import localserver.User;

/** Drives the app's screens against the local server (the hosts line points the app's backend at 127.0.0.1:80). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ShopServer server;
	/** The home screen that home() built last. */
	protected ActivityController<MainActivity> homeController;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(80);
		server.reset();
		MyApp.u = null;
		MyApp.userBean = null;
		// ClickUtil's double-tap guard is one process-wide timestamp: a tap in an earlier test must not block this one's
		pause();
		SharedPreferencesUtil.setObjectToShare(RuntimeEnvironment.getApplication(), null, "USER_BEAN");
		// android-async-http 1.4.4 shares one HttpContext among its request threads. httpclient 4.5 reads the connection
		// from it in these two steps and can meet another request's released one (ConnectionShutdownException); a
		// device's built-in httpclient doesn't read it there, and no proxy or user token is used here. Other steps read
		// it too, so the requests also take turns on one thread.
		AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication());
		java.lang.reflect.Field client = AsyncHttpClientUtil.class.getDeclaredField("client");
		client.setAccessible(true);
		((AsyncHttpClient) client.get(null)).setThreadPool((ThreadPoolExecutor) Executors.newFixedThreadPool(1));
		DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) client.get(null)).getHttpClient();
		http.removeRequestInterceptorByClass(RequestProxyAuthentication.class);
		http.setUserTokenHandler(context -> null);
	}

	/** MainActivity as the launcher leaves it, on tab KEY_ACTION (0 goods ... 4 mine). */
	protected MainActivity home(int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("KEY_ACTION", tab);
		homeController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return homeController.get();
	}

	/** Builds, with its controller, the activity that `from` started last; fails unless it is of the given class. */
	protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		idle();
		return c;
	}

	/** The activity open() builds. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(from, type).get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The text of view id inside v (or inside a's window). */
	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The data rows of a list, without its header and footer rows; of a screen: of its R.id.xlistview. */
	protected static Adapter rows(View list) {
		Adapter a = ((ListView) list).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static Adapter rows(Activity a) {
		return rows(a.findViewById(R.id.xlistview));
	}

	/** A fresh view of data row i of the list (of a screen: of its R.id.xlistview). */
	protected static View row(View list, int i) {
		return rows(list).getView(i, null, (ViewGroup) list);
	}

	protected static View row(Activity a, int i) {
		return row(a.findViewById(R.id.xlistview), i);
	}

	/** The view of a's fragment of the given class. */
	protected static View page(FragmentActivity a, Class<?> fragment) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + fragment);
	}

	/** Waits until the latest dialog is one of type and showing; returns it. */
	protected static Dialog dialog(Class<?> type) {
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The user's pause: clears ClickUtil's guard, which ignores a tap within 2-5 s of the last accepted one anywhere. */
	protected static void pause() throws Exception {
		java.lang.reflect.Field last = ClickUtil.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds, i.e. until the server's answer has been handled. */
	protected static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out waiting", cond.getAsBoolean());
	}

	/** How many replies the app has handled that it logs with this text (cash_bindList: 绑定账号列表：). */
	protected static int handled(String log) {
		int n = 0;
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			n += l.msg.startsWith(log) ? 1 : 0;
		}
		return n;
	}

	/** Waits until the app has toasted text. */
	protected static void waitToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Posts params (key, value, ...) to the server's path as the app does; returns the reply. */
	protected static JSONObject api(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/mall/api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** api() as user, in a new session of theirs. */
	protected JSONObject api(User user, String path, String... kv) throws Exception {
		return api(path, join(kv, "u", server.login(user)));
	}

	/** kv with more key-value pairs. */
	protected static String[] join(String[] kv, String... more) {
		return Stream.concat(Arrays.stream(kv), Arrays.stream(more)).toArray(String[]::new);
	}

	/** The logged-in user's items of a list path, first page (none on 404). */
	protected static JSONArray items(String path, String... kv) {
		try {
			JSONObject r = api(path, join(kv, "u", MyApp.u, "pageIndex", "0"));
			return r.getInt("code") == 404 ? new JSONArray() : r.getJSONObject("data").getJSONArray("items");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A small real JPEG (40x30) of one colour. */
	protected static byte[] jpeg(Color color) throws Exception {
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		assertTrue(ImageIO.write(img, "jpg", b));
		return b.toByteArray();
	}

	/** Writes jpeg(color) to f, making its folder; returns f. */
	protected static File jpeg(File f, Color color) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), jpeg(color));
		return f;
	}

	/** Publishes a product for seller through shop_saveProduct with n images; specs are title, price, stock, ...; its pid. */
	protected int publish(User seller, String tid, String content, int n, String... specs) throws Exception {
		StringBuilder imgs = new StringBuilder(), items = new StringBuilder("[");
		for (int i = 0; i < n; i++) {
			imgs.append(i == 0 ? "" : ",").append(server.putFile("p.jpg", jpeg(Color.GRAY)));
		}
		for (int i = 0; i < specs.length; i += 3) {
			items.append(i == 0 ? "" : ",").append(String.format("{\"specTitle\":\"%s\",\"specPrice\":\"%s\",\"stock\":\"%s\"}",
					specs[i], specs[i + 1], specs[i + 2]));
		}
		JSONObject r = api(seller, "shop_saveProduct", "tid", tid, "content", content, "imgs",
				imgs.toString(), "specitems", items + "]");
		assertEquals(r.toString(), 200, r.getInt("code"));
		return r.getJSONObject("data").getInt("pid");
	}

	/** An account on the server. */
	protected User account(String mobile, String password, String name) {
		return server.addUser(mobile, MD5Util.toMD5(password), name);
	}

	/** Logs in through LoginActivity, as a user does from the mine tab, and returns the home screen it ends on. */
	protected MainActivity login(String mobile, String password) {
		MainActivity main = home(4);
		click(main, R.id.rlayout_head);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.et_phone, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.tv_login);
		waitFor(() -> login.isFinishing());
		backHome(login);
		return main;
	}

	/** Hands the intent that `from` started (BaseActivity.NavHome) to the running home screen, as CLEAR_TOP|SINGLE_TOP does. */
	protected void backHome(Activity from) {
		Intent navHome = shadowOf(from).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), navHome.getComponent().getClassName());
		homeController.pause().newIntent(navHome).resume();
		idle();
	}
}
