/*
 * Blocks for one GET per call and turns every failure into null.
 */
package com.mobile.pubgstats.util;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HtmlFetcher {

	/**
	 * A system property: when it holds an address, requests to the sites the app reads go there
	 * instead (the stand-in site in stubs/).
	 */
	public static final String SITE_PROPERTY = "pubgstats.site";

	/**
	 * GETs the page with the app's user agent; returns its body, or null when the request fails.
	 */
	public static String fetchHtml(String url) {
		String site = System.getProperty(SITE_PROPERTY);
		if (site != null)
			url = url.replaceFirst("^https://(pubgtracker\\.com|www\\.twitch\\.tv)", site);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (UserAgentHolder.userAgent != null)
				connection.setRequestProperty("User-Agent", UserAgentHolder.userAgent);
			// getInputStream throws for an error status such as 404, so those responses also
			// return null.
			InputStream in = connection.getInputStream();
			try {
				// \A matches only at the start of the input, so next returns the whole body; an
				// empty body makes next throw, which also ends as null.
				return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("fetchHtml", url + ": " + e);
			return null;
		}
	}
}
