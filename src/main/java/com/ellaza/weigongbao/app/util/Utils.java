/*
 * Lazily creates one shared instance and passes Uri-to-path lookups to
 * PublishShopActivity.getRealFilePath.
 */
package com.ellaza.weigongbao.app.util;

import android.content.Context;
import android.net.Uri;

import com.ellaza.weigongbao.app.activity.shop.PublishShopActivity;

public class Utils {
	private static Utils instance;

	public static Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	/**
	 * Uri转文件路径：file类型取路径，content类型查询MediaStore的DATA列
	 */
	public String getPath(Context context, Uri uri) {
		// All path logic lives in the activity's static method.
		return PublishShopActivity.getRealFilePath(context, uri);
	}
}
