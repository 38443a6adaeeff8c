package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseWebActivity;

public class HelpServiceActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_help_note);
        setTitles(getString(R.string.service_tip));

        // The web view id comes from the com.tordalia.oxygen resource class, not the app's own R.
        WebView webview =  initWebView(com.tordalia.oxygen.R.id.weblayout);
        webview.loadUrl(MyApplication.help_service_url);

    }
}
