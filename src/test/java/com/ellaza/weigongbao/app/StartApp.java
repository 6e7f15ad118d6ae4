/*
 * Starts the local server on port 80 and the intro screen under Robolectric, prints the intro,
 * clicks through its last page and builds MainActivity from the intent that click started. After
 * letting the main looper run for a while, it prints the home screen. print() walks the view tree
 * depth first and adds two spaces of indent per level.
 */
package com.ellaza.weigongbao.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.weigongbao.app.activity.SlideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.ShopServer;

/**
 * The README's start command (not part of the test suite): starts the local server and the launcher
 * under Robolectric, prints what it shows, taps through the intro and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer.start(80);
		SlideActivity slide = Robolectric.buildActivity(SlideActivity.class).setup().get();
		print(slide);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) slide.findViewById(R.id.viewpager);
		// A pager attaches only the pages near its current item as children, so the last page is
		// made current without animation before the children are searched for click listeners.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
		}
		Intent next = shadowOf(slide).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Fifty rounds of 100 ms of looper time with short real sleeps between them let replies
		// from the server reach the main looper before printing.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
		print(main);
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Only ids whose top byte is 0x7f, the app's own resource package, get a name; framework
		// and generated ids print without one.
		String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + "[" + name + "] " + ((TextView) v).getText());
		} else if (!name.isEmpty()) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + name);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}
}
