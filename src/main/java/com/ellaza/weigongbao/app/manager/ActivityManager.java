/*
 * Keeps a static stack of activities that callers add themselves; lookups and removal match the
 * exact class.
 */
package com.ellaza.weigongbao.app.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录创建过的Activity。Activity结束后仍保留在栈中，直到deleteActivity把它移除
 * （微信支付结果页WXPayEntryActivity靠这一点把结果留给支付页读取）。
 */
public class ActivityManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ActivityManager instance;

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 取指定类最近加入的Activity，没有时返回null
	 */
	public Activity getActivity(Class<?> cls) {
		// Scans from the top so the latest instance wins; getClass().equals means a subclass does
		// not match.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 从栈中移除指定类的所有Activity
	 */
	public void deleteActivity(Class<?> cls) {
		// Walking from the end means removing index i never shifts an element that is still to be
		// checked.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).getClass().equals(cls)) {
				activityStack.remove(i);
			}
		}
	}
}
