/*
 * Shows the message as a short-duration Toast in the given Context.
 */
package com.ellaza.weigongbao.app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastTools {

	/**
	 * 短时间显示Toast
	 */
	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
