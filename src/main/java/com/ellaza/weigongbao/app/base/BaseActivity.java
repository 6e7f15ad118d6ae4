/*
 * Base class for the app's screens. onCreate stores the activity as mContext and registers it with
 * the ActivityManager singleton. The title-bar and nav-bar helpers bind layout views so that every
 * back button goes through leftNavBack and the right button goes through RightOnCick. onComplete
 * ends an XListView refresh or load-more, and NavHome returns to MainActivity. loginAgain runs a
 * server logout and clears the stored user, while EMLogin signs in to the chat client; both leave
 * this screen afterwards.
 */
package com.ellaza.weigongbao.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.chatuidemo.DemoHelper;
import com.ellaza.weigongbao.app.chatuidemo.db.DemoDBManager;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.manager.ActivityManager;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.DateTimeUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {
	/**
	 * Set to this in onCreate, so it is null until super.onCreate has run in a subclass.
	 */
	protected Context mContext;

	/**
	 * 初始化页面视图，建议把findviewbyid的代码都写到这个方法里面
	 */
	protected abstract void initViews();

	/**
	 * 初始化数据，将加载数据的代码写到这里面
	 */
	protected abstract void initDatas();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Adds every subclass instance to the ActivityManager singleton as soon as it is created.
		ActivityManager.getInstance().addActivity(this);
	}

	/**
	 * @describtion 获取标题栏和标题文字 只有返回按钮
	 */
	protected void initTitleBar(String title) {
		// The layout must contain bar_left and bar_title; if either id is missing, findViewById
		// returns null and the next call throws a NullPointerException.
		findViewById(R.id.bar_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through leftNavBack instead of calling finish directly, so one override in
				// a subclass changes every back button it wires.
				leftNavBack();
			}
		});
		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setText(title);
	}

	/**
	 * By default the back button only finishes this activity; override it to intercept or redirect
	 * back navigation.
	 */
	protected void leftNavBack() {
		this.finish();
	}

	/**
	 * When isshow is false the back view is set to GONE but still gets its listener; a null
	 * Boolean throws on unboxing.
	 */
	protected void initTitleBar(Boolean isshow, String title) {
		View bar_left = findViewById(R.id.bar_left);
		if (!isshow) {
			bar_left.setVisibility(View.GONE);
		}
		bar_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				leftNavBack();
			}
		});
		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setText(title);
	}

	/**
	 * @describtion 获取标题栏和标题文字 左右按钮点击
	 */
	protected void initTitleBar(String title, String RightText, int background) {
		// Also needs bar_right and tv_right in the layout; background is a drawable resource id
		// for tv_right, and 0 removes its background.
		findViewById(R.id.bar_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leftNavBack();
			}
		});
		findViewById(R.id.bar_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards to the RightOnCick hook, which does nothing unless a subclass overrides
				// it.
				RightOnCick();
			}
		});

		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		bar_title.setText(title);
		tv_right.setText(RightText);
		tv_right.setBackgroundResource(background);
	}

	/**
	 * Empty hook for the right title-bar button; subclasses override it to react to the click.
	 */
	protected void RightOnCick() {

	}

	/**
	 * title is a string resource id resolved by setText(int); leftBack false hides the whole
	 * nav_left container.
	 */
	protected void initNavBar(Boolean leftBack, int title) {
		LinearLayout nav_left = (LinearLayout) findViewById(R.id.nav_left);
		nav_left.setVisibility(leftBack ? View.VISIBLE : View.GONE);
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText(title);
		nav_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				leftNavBack();
			}
		});
	}

	/**
	 * Same as the int overload but takes literal text for the title.
	 */
	protected void initNavBar(Boolean leftBack, String title) {
		LinearLayout nav_left = (LinearLayout) findViewById(R.id.nav_left);
		nav_left.setVisibility(leftBack ? View.VISIBLE : View.GONE);
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText(title);
		nav_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				leftNavBack();
			}
		});
	}

	/**
	 * state 1 marks a finished pull-to-refresh, which stops at once and records the current time
	 * as the refresh time; any other value, such as 2, stops load-more only after 1000 ms.
	 */
	protected void onComplete(final XListView listview, int state) {
		if (state == 1) {
			listview.stopRefresh();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			// The delayed stop is posted on the list view itself, so it runs on the UI thread even
			// if onComplete is called elsewhere.
			listview.postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.stopLoadMore();
				}
			}, 1000);
		}
	}

	/**
	 * @describtion 跳到首页
	 */
	protected void NavHome() {
		// With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task keeps its instance
		// and receives this intent (with KEY_ACTION 4) through onNewIntent, and the activities
		// above it are closed.
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("KEY_ACTION", 4);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Shows dlg, then sends a logout request with the login name and password of MyApp.userBean,
	 * so userBean must be non-null when this is called.
	 */
	protected void loginAgain(final LoadingDialog dlg) {
		dlg.show();
		AsyncHttpClientUtil.getInstance(mContext).logout(
				MyApp.userBean.getLoginName(), MyApp.userBean.getPassword(),
				new DefaultAsyncCallback(mContext, dlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						JSONObject jso;

						try {
							LogUtil.i("注销：" + s);
							jso = new JSONObject(s);
							int code = jso.getInt("code");
							// Only code 200 clears the session; any other code leaves everything
							// as it was, and unparsable JSON is just printed.
							if (code == 200) {
								// Clears both in-memory user references and overwrites the
								// persisted USER_BEAN entry with null, so the user is not restored
								// on next start.
								MyApp.u = null;
								MyApp.userBean = null;

								SharedPreferencesUtil.setObjectToShare(
										mContext, null, "USER_BEAN");
								// Logs out of the chat client as well, then returns home and
								// closes this screen.
								EMClient.getInstance().logout(true);

								NavHome();
								finish();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 登陆环信
	 */
	protected void EMLogin(String currentUsername, String currentPassword,
			final LoadingDialog mlDialog) {
		// 重置数据库，使该数据库可以与本次登陆的用户一致
		DemoDBManager.getInstance().closeDB();
		// 保存当前用户的用户名称
		DemoHelper.getInstance().setCurrentUserName(currentUsername);
		// 开始登陆环信
		EMClient.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						LogUtil.d("login: onSuccess");

						// Loads groups and conversations into the chat client's memory once the
						// login has succeeded.
						EMClient.getInstance().groupManager().loadAllGroups();
						EMClient.getInstance().chatManager()
								.loadAllConversations();

						// 更新当前用户的nickname
						boolean updatenick = EMClient.getInstance()
								.pushManager()
								.updatePushNickname(MyApp.userBean.getUserName());
						// A failed nickname update is only logged; login still continues.
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						
						// 设置当前用户头像
						DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(MyApp.userBean.getLogo());
						LogUtil.e("---------==-----"+MyApp.userBean.getUserName());
						mlDialog.dismiss();
						NavHome();
						finish();
					}

					@Override
					public void onProgress(int progress, String status) {
						LogUtil.d("login: onProgress");
					}

					@Override
					public void onError(final int code, final String message) {
						LogUtil.d("login: onError: " + code);
						// The error path also dismisses the dialog, goes home and finishes, so a
						// chat-login failure never leaves the user on this screen.
						mlDialog.dismiss();
						NavHome();
						finish();
					}
				});

	}

	/**
	 * 环信注销
	 */
	void logout() {
		// Package-private; it ignores the outcome of the chat logout, since all three callbacks
		// are empty.
		DemoHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}

}
