/*
 * While this is null, HtmlFetcher leaves the connection's default User-Agent in place.
 */
package com.mobile.pubgstats.util;

/**
 * The WebView's user agent, read at start, which HtmlFetcher sends with its requests.
 */
public class UserAgentHolder {

	public static String userAgent;
}
