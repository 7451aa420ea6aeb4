/*
 * Shows the intent's URL in the web view that IntentHelper.setupWebView configures once
 * layout_webview is set.
 */
package com.mobile.pubgstats.ui;

import android.os.Bundle;

import com.mobile.pubgstats.R;

public class SimplePubgMeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);

		setupWebView();
		webView.loadUrl(url);

	}
}
