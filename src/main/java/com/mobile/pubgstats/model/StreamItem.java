/*
 * Copies two values once: url is the href of the first link in the element that has one, else
 * empty, and title is all of its text.
 */
package com.mobile.pubgstats.model;

import org.jsoup.nodes.Element;

/**
 * One live stream of the stream directory, read from its qa-stream-preview element.
 */
public class StreamItem {

	public final String url;
	public final String title;

	public StreamItem(Element element) {
		url = element.getElementsByTag("a").attr("href");
		title = element.text();
	}
}
