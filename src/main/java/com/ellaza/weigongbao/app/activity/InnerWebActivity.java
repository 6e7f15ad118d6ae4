/*
 * Shows one web page in an in-app WebView with JavaScript on and the cache off. The title bar
 * starts with the intent's KEY_TITLE and then takes the page's own title. initViews sets up the
 * view and installs clients that copy the page title into the bar. It then adds a scheme if the
 * URL lacks one and loads the page. Back, from the title bar or the hardware key, steps through
 * the page history before the screen closes.
 */
package com.ellaza.weigongbao.app.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.widget.webview.AdvancedWebView;

@SuppressLint("DefaultLocale")
public class InnerWebActivity extends BaseActivity {

    public final static String KEY_TITLE = "KEY_TITLE";
    public final static String KEY_URL = "KEY_URL";

    private AdvancedWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_web);
        // prepare views
        String title = getIntent().getStringExtra(KEY_TITLE);//接收传过来的title
        initTitleBar(title);
        initViews();
    }

    @Override
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    protected void initViews() {

        webView = (AdvancedWebView) findViewById(R.id.webview);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);//设置启用javascript
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);//不从缓存加载页面
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);//设置此属性，可任意比例缩放

        // 重写网页加载事件,能够使用内嵌webview打开网页
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // This and onReceivedTitle both write view.getTitle() into the bar, so once the page
            // has a title it replaces the one from the intent.
            @Override
            public void onPageFinished(WebView view, String url) {
                TextView t = (TextView) InnerWebActivity.this
                        .findViewById(R.id.bar_title);
                t.setText(view.getTitle());
            }
        });

        // This removes something only below API 17, the same levels on which the bridge further
        // down is not added.
        removeJI();//javascript 漏洞

        // 收到网页标题时更新标题栏
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                TextView t = (TextView) InnerWebActivity.this
                        .findViewById(R.id.bar_title);
                t.setText(view.getTitle());
            }
        });

        String url = getIntent().getStringExtra(KEY_URL);//接收传过来的URL
        if (url != null && !url.toLowerCase().contains("http://")
                && !url.toLowerCase().contains("https://"))
            url = "http://" + url;

        webView.loadUrl(url);//加载页面信息

        // Below API 17 every public method of a bridge object can be reached from the page's script
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void OnClickOfAndroid() {

                }
            }, "android");
    }

    /**
     * 返回按钮的操作（网页的backhistory)
     */
    @Override
    protected void leftNavBack() {
        if (webView.canGoBack())//如果上一页存在
            webView.goBack();//返回上一页
        else
            finish();//直接关闭页面
    }

    @Override
    protected void initDatas() {
    }

    protected void removeJI() {
        // Removes these three named script bridges on API levels below 17; from 17 on the method
        // does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.webView.removeJavascriptInterface("accessibility");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    //重写物理监听事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only Back is consumed here, and only when there is history to return to; every other
        // key, and Back on the first page, goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {//当上一页面存在的时候
            webView.goBack();//返回上一页面
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);//否则，交给默认处理
        }
        return ret;
    }
}
