/*
 * Reads the system's ANDROID_ID secure setting as this device's identifier string.
 */
package com.ellaza.weigongbao.app.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

	/**
	 * 设备唯一标识（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
