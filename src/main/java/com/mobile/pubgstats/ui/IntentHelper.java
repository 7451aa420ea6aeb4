/*
 * Base for activities started with a URL extra: createIntent stores the URL under "extra_data",
 * and onCreate reads it back into url. An empty URL shows an error and finishes; otherwise
 * onCreate gets the search history cache and calls load() then initialize(). It also inflates the
 * web menu and routes its refresh item to onRefresh. setupWebView must be called by subclasses
 * after setContentView, so the webview id can be found.
 */
package com.mobile.pubgstats.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mobile.pubgstats.R;
import com.mobile.pubgstats.data.cache.SearchHistoryCache;

import async.task.manager.TaskError;

public abstract class IntentHelper extends BaseActivity2 {

	/**
	 * The key written here must match the one read by onCreate and by LiveStreamActivity; clazzy
	 * picks the activity to start.
	 */
	public static Intent createIntent(Context context, String url, Class clazzy) {
		Intent intent = new Intent(context, clazzy);
		intent.putExtra("extra_data", url);
		return intent;
	}

	protected String url;
	protected WebView webView;
	protected SearchHistoryCache cacheStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		url = getIntent().getStringExtra("extra_data");
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either one
		// ends the activity.
		if (TextUtils.isEmpty(url)) { //Tem URL? Se não chegou uma, algo deu errado, feche a atividade e diga isso ao usuário
			showError(new TaskError("Oops"));
			finish();
		} else {
			cacheStore = SearchHistoryCache.getInstance(this);
			load();
			initialize();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			// Returning true marks the refresh item as handled; onRefresh does nothing unless a
			// subclass overrides it.
			case R.id.menu_refresh:
				onRefresh();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sobrescreva
	 */
	protected void onRefresh() {

	}

	/*
	 * Configuração da webview
	 */
	protected void setupWebView() {
		webView = (WebView) findViewById(R.id.webview);

		//Configurações
		webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
		// The 5 * 1024 * 1024 limit above is 5,242,880 bytes, stored in the app's cache directory.
		webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	}


}
