/*
 * Opens a web view in the system_help_note layout and loads the traffic-violation query page named
 * by the pecc_query_url string resource.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ui.base.BaseWebActivity;

/**
 * 违章查询: the traffic-violation query page, whose address is the pecc_query_url setting.
 */
public class PeccQueryActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_note);
		setTitles(getString(R.string.pecc_title));
		// The web view's id comes from the com.tordalia.oxygen R class, not from the app's own R.
		WebView webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
		webview.loadUrl(getString(R.string.pecc_query_url));
	}
}
