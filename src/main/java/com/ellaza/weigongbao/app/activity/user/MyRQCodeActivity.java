/*
 * Shows the user's QR code page in a WebView and lets the user share it. initDatas first loads the
 * page URL passed in the KEY_URL extra, then asks the server for the QR details. On code 200 it
 * stores title, words, link and img and navigates the WebView to link. The nav-bar share button
 * hands those four fields to OnekeyShare. Both the nav back button and the hardware back key step
 * back through WebView history before closing the screen.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.webview.AdvancedWebView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled") public class MyRQCodeActivity extends BaseActivity {
	private AdvancedWebView webView;
	public static final String KEY_URL = "KEY_URL";
	/**
	 * title, words, link and img stay null until loadmyQR returns code 200; the share button does
	 * nothing before that.
	 */
	private String title;
	private String words;
	private String link;
	private String img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rq_code);
		initNavBar(true, "我的二维码");
		initViews();
		initDatas();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" }) @Override protected void initViews() {
		LinearLayout nav_right = (LinearLayout) findViewById(R.id.nav_right);
		nav_right.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_img)).setVisibility(View.GONE);
		ImageView img_share = (ImageView) findViewById(R.id.img_share);
		img_share.setVisibility(View.VISIBLE);
		nav_right.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Until the QR reply has loaded (or when it failed) there is nothing to share.
				if (link == null) {
					return;
				}
				showShare();
			}
		});
		webView = (AdvancedWebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each load go to the network, so the QR page is never served from an
		// earlier copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Wide viewport together with overview mode scales the page to fit the screen width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override public void onPageFinished(WebView view, String url) {
			}
		});
		// Runs before the bridge below is added and acts only below API 17, where that bridge is
		// never added.
		removeJI();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		// Below API 17 every public method of a bridge object is open to page scripts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The bridge named "android" offers page scripts only OnClickOfAndroid, whose body is
			// empty, so a call from the page has no effect.
			webView.addJavascriptInterface(new Object() {
				@JavascriptInterface public void OnClickOfAndroid() {
				}
			}, "android");
		}
	}

	/**
	 * Same rule as onKeyDown: go back in WebView history while there is any, otherwise close the
	 * screen.
	 */
	@Override protected void leftNavBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override protected void initDatas() {
		String url = getIntent().getStringExtra(KEY_URL);
		if (url != null && !url.toLowerCase().contains("http://") && !url.toLowerCase().contains("https://")) {
			url = "http://" + url;
		}
		webView.loadUrl(url);
		AsyncHttpClientUtil.getInstance(mContext).loadmyQR(new DefaultAsyncCallback(mContext) {
			@Override public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("我的二维码：" + s);
					JSONObject json = new JSONObject(s);
					// Any other code leaves the fields untouched. getString throws on a missing
					// key, and fields read before it keep their values: with no "link" key, title
					// and words are set but link stays null.
					if (json.getInt("code") == 200) {
						JSONObject object = json.getJSONObject("data");
						title = object.getString("title");
						words = object.getString("words");
						link = object.getString("link");
						img = object.getString("img");
						webView.loadUrl(link);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastTools.showShort(mContext, "返回数据错误！");
				}
			}
		});
	}

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(link);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(words);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(link);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(words);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(title);
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(link);
		oks.setImageUrl(img);
		// 启动分享GUI
		oks.show(this);
	}

	protected void removeJI() {
		// JELLY_BEAN_MR1 is API 17. On older systems this strips three interface names that the
		// platform WebView registers by itself.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 旧版本系统上移除默认注入的接口
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean falg = false;
		// Returning true consumes the key and keeps the activity open while history remains; any
		// other key, or back with no history, goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			falg = super.onKeyDown(keyCode, event);
		}
		return falg;
	}
}
