/*
 * Runs the launcher and the home screen under Robolectric. This class does not extend AppTest, so
 * no local server is started. The first test goes from the intro to MainActivity, switches tabs
 * and checks which fragment is showing, then delivers a KEY_ACTION 4 intent to the same activity.
 * The second writes a UserBean to shared preferences and reruns MyApp.onCreate to see the login
 * restored, then cleared.
 */
package com.ellaza.weigongbao.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellaza.weigongbao.app.activity.SlideActivity;
import com.ellaza.weigongbao.app.activity.user.bean.UserBean;
import com.ellaza.weigongbao.app.fragment.ForwardFragment;
import com.ellaza.weigongbao.app.fragment.FriendFragment;
import com.ellaza.weigongbao.app.fragment.HomeFragment;
import com.ellaza.weigongbao.app.fragment.UserFragment;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher's intro leads to the tabs; NavHome's KEY_ACTION 4 shows "mine"; a saved login survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Idles the main looper first so pending fragment transactions are applied. It then returns
	 * the first fragment the manager lists that is added and not hidden, or null if none is.
	 */
	static Fragment shown(MainActivity main) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden()) return f;
		}
		return null;
	}

	@Test
	public void introLeadsToTabsAndNavHomeShowsMine() {
		SlideActivity slide = Robolectric.buildActivity(SlideActivity.class).setup().get();
		ViewPager pager = (ViewPager) slide.findViewById(R.id.viewpager);
		// Making page 2 current without animation and idling attaches the pages around it, so the
		// loop can click whichever attached page has a listener.
		pager.setCurrentItem(2, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.hasOnClickListeners()) page.performClick();
		}
		Intent next = shadowOf(slide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(slide.isFinishing());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = controller.get();
		assertTrue(shown(main) instanceof HomeFragment);
		main.findViewById(R.id.tab_supplier).performClick();
		assertTrue(shown(main) instanceof FriendFragment);
		main.findViewById(R.id.tab_forward).performClick();
		assertTrue(shown(main) instanceof ForwardFragment);
		main.findViewById(R.id.tab_goods).performClick();
		assertTrue(shown(main) instanceof HomeFragment);

		// newIntent reaches the already running activity instead of building a new one, so the tab
		// switch must happen inside the same MainActivity.
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("KEY_ACTION", 4));
		assertTrue(shown(main) instanceof UserFragment);
		assertTrue(main.findViewById(R.id.tab_mine).isSelected());
	}

	@Test
	public void savedLoginIsRestoredOnRestart() {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		UserBean bean = new Gson().fromJson("{\"u\":\"key-1\",\"uid\":\"7\",\"userName\":\"Ann\"}", UserBean.class);
		// The bean is saved first and the statics are cleared afterwards, so onCreate can only get
		// the user back from shared preferences.
		SharedPreferencesUtil.setObjectToShare(app, bean, "USER_BEAN");
		MyApp.u = null;
		MyApp.userBean = null;
		app.onCreate();
		assertEquals("key-1", MyApp.u);
		assertEquals("Ann", MyApp.userBean.getUserName());

		// With nothing saved, a restart leaves the user logged out.
		SharedPreferencesUtil.setObjectToShare(app, null, "USER_BEAN");
		app.onCreate();
		assertEquals(null, MyApp.u);
	}
}
