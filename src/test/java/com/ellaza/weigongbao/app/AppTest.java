package com.ellaza.weigongbao.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ellaza.weigongbao.app.activity.LoginActivity;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
		java.lang.reflect.Field lastClick = com.ellaza.weigongbao.app.util.ClickUtil.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
		SharedPreferencesUtil.setObjectToShare(RuntimeEnvironment.getApplication(), null, "USER_BEAN");
	}

	/** MainActivity as the launcher leaves it, on tab KEY_ACTION (0 goods ... 4 mine). */
	protected MainActivity home(int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("KEY_ACTION", tab);
		homeController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return homeController.get();
	}

	/** Builds the activity that `from` started last; fails unless it is of the given class. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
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

	/** Waits until the app has toasted text. */
	protected static void waitToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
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
