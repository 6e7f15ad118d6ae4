package com.ellaza.weigongbao.app.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the inner web pages; callers use only the WebView API.
 */
public class AdvancedWebView extends WebView {

	public AdvancedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
