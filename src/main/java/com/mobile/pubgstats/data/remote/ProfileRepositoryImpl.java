/*
 * Runs the blocking HtmlFetcher request on AsyncTaskManager's pool and posts its outcome to the
 * callback on the main thread.
 */
package com.mobile.pubgstats.data.remote;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mobile.pubgstats.data.repository.ProfileRepository;
import com.mobile.pubgstats.util.HtmlFetcher;

import async.task.manager.AsyncTaskManager;
import async.task.manager.TaskCallback;
import async.task.manager.TaskError;

public class ProfileRepositoryImpl implements ProfileRepository {

	private final AsyncTaskManager taskManager;

	public ProfileRepositoryImpl(AsyncTaskManager taskManager) {
		this.taskManager = taskManager;
	}

	/**
	 * Fetches off the main thread; an empty or failed fetch is an error.
	 */
	@Override
	public void load(WebView webview, final TaskCallback<String> callback, final String url) {
		taskManager.execute(new Runnable() {
			@Override
			public void run() {
				String html = HtmlFetcher.fetchHtml(url);
				// HtmlFetcher gives null on any failure and isEmpty counts null as empty, so a
				// failed request and an empty body both reach onError with the same fixed message.
				if (TextUtils.isEmpty(html))
					taskManager.postError(callback, new TaskError("Oops"));
				else
					taskManager.postResult(callback, html);
			}
		});
	}
}
