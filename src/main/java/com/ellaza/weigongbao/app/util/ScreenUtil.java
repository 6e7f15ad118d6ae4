/*
 * Reads display metrics for screen size and converts dp to pixels in two ways that can differ by
 * one pixel.
 */
package com.ellaza.weigongbao.app.util;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtil {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 2.625 is 7.875, giving 8,
		// where getPixel truncates to 7.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * dp转px
	 */
	public static int getPixel(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
