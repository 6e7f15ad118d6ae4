package com.ellaza.weigongbao.app;

import android.app.Application;
import android.content.pm.PackageManager.NameNotFoundException;

import com.ellaza.weigongbao.app.activity.user.bean.UserBean;
import com.ellaza.weigongbao.app.util.DeviceUtil;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * The application: holds the session (u and userBean, null when logged out), sets up ImageLoader
 * and restores the login that LoginActivity saved under "USER_BEAN" (also into the chat service).
 */
public class MyApp extends Application {
	public static String u;
	public static UserBean userBean;
	public static String TOKEN;

	private static MyApp instance;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// login and registration send it as their token
		TOKEN = DeviceUtil.getDeviceId(this);
		// an empty, loading or failed picture shows the placeholder instead of a blank
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_loading).showImageOnFail(R.drawable.image_loading).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
		userBean = (UserBean) SharedPreferencesUtil.getObjectFromShare(this, "USER_BEAN");
		u = userBean == null ? null : userBean.getU();
		if (userBean != null) {
			// The restored user is signed in to the chat service again, as the login that saved it did.
			EMClient.getInstance().login(userBean.getEasemobLoginName(), userBean.getPassword(), new EMCallBack() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String error) {
				}
			});
		}
	}

	/** The versionName of the manifest, sent to the version check and shown in the settings. */
	public String getVersionName() throws NameNotFoundException {
		return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	}
}
