package com.tordalia.app.ui.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A screen that shows a web page: initWebView readies the layout's WebView (scripts on, links
 * opened in the same view).
 */
public class BaseWebActivity extends BaseActivtiy {

	public WebView initWebView(int viewId) {
		WebView webView = (WebView) findViewById(viewId);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		return webView;
	}
}
