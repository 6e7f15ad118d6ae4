/*
 * Registers a push alias and tag set through JPushInterface and retries on timeout. setAlias
 * replaces the static tag set and context, then posts a message whose handler makes the call. On
 * code 6002 the callback reposts the same alias after 60 s, and the retry uses whatever tags and
 * context are stored when it runs.
 */
package com.ellaza.weigongbao.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JPushUtil {
	
	private static final int MSG_SET_ALIAS = 1001;
	private String TAG = "JPushUtil";
	/**
	 * Each setAlias call overwrites this field; the handler always uses the latest value.
	 */
	private static Context mContext;

	/**
	 * The tags of the latest setAlias call (the server's whole list), so every request sends the
	 * current set.
	 */
	private static Set<String> mtags = new HashSet<String>();

	private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				LogUtil.i(logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogUtil.i(logs);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				LogUtil.i(logs);
			}
		}

	};

	/**
	 * Created during class initialization, so it binds to the Looper of the thread that first
	 * loads this class.
	 */
	private final static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				LogUtil.i("Set alias in handler.");
				JPushInterface.setAliasAndTags(mContext,
						(String) msg.obj, mtags, mAliasCallback);
				break;

			default:
				LogUtil.i("Unhandled msg - " + msg.what);
			}
		}
	};

	public static void setAlias(Context context, String alias,
			List<String> list_tag) {
		// list_tag must be non-null; duplicate tags collapse into one entry in the set.
		mtags.clear();
		for (String n : list_tag) {
			mtags.add(n);
		}

		mContext = context;
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));

	}
}
