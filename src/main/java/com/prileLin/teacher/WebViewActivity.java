package com.prileLin.teacher;

import Control.TopNav;

import Helper.AppManager;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given as "URL" under the title "Title"; links open inside this view.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		AppManager.getAppManager().addActivity(this);

		TopNav topNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		topNav.setTopText(getIntent().getStringExtra("Title"));

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
