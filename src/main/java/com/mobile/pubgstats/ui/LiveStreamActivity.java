/*
 * Full-screen viewer: it toggles the system UI flags and shows layout_profile. It then loads the
 * "extra_data" URL into a JavaScript-enabled WebView, keeping the loading indicator up until the
 * first onPageFinished callback.
 */
package com.mobile.pubgstats.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.pubgstats.R;

public class LiveStreamActivity extends BaseActivity2 {

	private void hideSystemUi() {
		int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
		// XOR toggles each flag rather than setting it, so a flag that is already on gets turned
		// off; starting from a visibility of 0, every gated flag ends up on.
		newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideSystemUi();

		setContentView(R.layout.layout_profile);

		// Read directly here, since this class extends BaseActivity2 and not IntentHelper, so no
		// empty-URL check runs first.
		String url = getIntent().getStringExtra("extra_data");

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		showLoading();

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoading();
			}
		});

		webView.loadUrl(url);

	}
}
