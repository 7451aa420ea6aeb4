/*
 * ProfileRepositoryImpl implements this by fetching off the main thread and answering on the main
 * thread.
 */
package com.mobile.pubgstats.data.repository;

import android.webkit.WebView;

import async.task.manager.TaskCallback;

public interface ProfileRepository {

	/**
	 * Fetches the profile page at url; its HTML, or the error, goes to the callback.
	 */
	void load(WebView webview, TaskCallback<String> callback, String url);
}
