/*
 * Thin wrappers over android.util.Log at info, error and debug level, all under one tag.
 */
package com.ellaza.weigongbao.app.util;

import android.util.Log;

/**
 * 日志输出，所有日志使用同一个TAG
 */
public class LogUtil {
	private static final String TAG = "weigongbao";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
