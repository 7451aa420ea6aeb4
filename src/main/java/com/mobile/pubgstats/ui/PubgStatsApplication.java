/*
 * Runs once at process start: it initializes Google Mobile Ads with the app id, sets up
 * ImageLoader, and copies a new WebView's default user agent into UserAgentHolder.userAgent.
 */
package com.mobile.pubgstats.ui;

import android.app.Application;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;
import com.mobile.pubgstats.util.ImageLoader;
import com.mobile.pubgstats.util.UserAgentHolder;

public class PubgStatsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		ImageLoader.init(this);

		UserAgentHolder.userAgent = new WebView(this).getSettings().getUserAgentString();

	}
}
