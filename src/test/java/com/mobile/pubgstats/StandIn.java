/*
 * use starts StandInSite only on its first call and keeps the address in a static field. On every
 * call it points HtmlFetcher.SITE_PROPERTY at that address, which undoes fail or any path a test
 * appended. The other helpers read Robolectric's shadows.
 */
package com.mobile.pubgstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.mobile.pubgstats.util.HtmlFetcher;

import java.time.Duration;
import java.util.concurrent.Callable;

import site.StandInSite;

/**
 * Points the app's fetches at the stand-in site from stubs/ and waits for the app's background work.
 */
public final class StandIn {

	public static String address;

	public static void use() throws Exception {
		if (address == null)
			address = StandInSite.start(0);
		System.setProperty(HtmlFetcher.SITE_PROPERTY, address);
	}

	/** Makes every fetch fail: the stand-in has nothing under this path. */
	public static void fail() {
		System.setProperty(HtmlFetcher.SITE_PROPERTY, address + "/down");
	}

	/** Runs the main thread, its clock going forward, until done holds. */
	public static void await(Callable<Boolean> done) throws Exception {
		// Worked: at most 500 rounds, each moving the main looper's clock 50 ms and sleeping 20 ms
		// of real time so pool threads can finish, for about 10 s of real waiting in all.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Fails the test if the condition still doesn't hold after the last round.
		assertTrue(done.call());
	}

	/** The URL handed to the screen that from started last, which must be screen. */
	public static String opened(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so successive calls walk through
		// the started screens in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("extra_data");
	}

	/** The HTML last handed to the web view, or "". */
	public static String shown(WebView webView) {
		return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}
}
