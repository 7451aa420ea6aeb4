/*
 * Lists live streams scraped from a Twitch directory page. loadStreams fetches the HTML through
 * AsyncTaskManager, selects elements with class qa-stream-preview, and posts them to
 * streamCallback. The callback turns each element into a StreamItem in the same list the adapter
 * was built on. A failure at any step reaches onError, which shows the retry view; the retry
 * listener set in onCreate just calls loadStreams again.
 */
package com.mobile.pubgstats.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mobile.pubgstats.R;
import com.mobile.pubgstats.adapter.StreamAdapter;
import com.mobile.pubgstats.base.activity.ActivityTemplate;
import com.mobile.pubgstats.model.StreamItem;
import com.mobile.pubgstats.util.HtmlFetcher;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import async.task.manager.AsyncTaskManager;
import async.task.manager.TaskCallback;
import async.task.manager.TaskError;

public class LiveStreamListActivity extends ActivityTemplate {

	private RecyclerView recyclerView;
	private StreamAdapter adapter;

	private ArrayList<StreamItem> streams = new ArrayList<>();

	/**
	 * Shares the streams list and the adapter with onCreate, so the adapter must exist before the
	 * first loadStreams call.
	 */
	private TaskCallback<Elements> streamCallback = new TaskCallback<Elements>() {
		@Override
		public void onError(TaskError error) {
			hideLoading();
			showError(error);
			LiveStreamListActivity.this.showRetryView();
		}

		@Override
		public void onResult(Elements response) {
			hideLoading();
			// Items are appended without clearing the list, so each successful load adds to what
			// is already shown.
			for (Element element : response) {
				streams.add(new StreamItem(element));
			}
			adapter.notifyDataSetChanged();

		}
	};

	private void loadStreams() {

		showLoading();

		final AsyncTaskManager async = AsyncTaskManager.getInstance();
		async.execute(new Runnable() {
			@Override
			public void run() {
				String html = HtmlFetcher.fetchHtml("https://www.twitch.tv/directory/game/PLAYERUNKNOWN'S%20BATTLEGROUNDS");
				// An empty or null page counts as a failure and is not parsed.
				if (TextUtils.isEmpty(html)) {
					async.postError(streamCallback, new TaskError("Oops"));
				} else {

					try {
						Document doc = Jsoup.parse(html);
						Elements games = doc.getElementsByClass("qa-stream-preview");
						async.postResult(streamCallback, games);
					} catch (Exception e) {
						// Prefixing "" turns a null exception message into the text "null".
						Log.e("webview parse html", "" + e.getMessage());
						async.postError(streamCallback, new TaskError("Oops"));
					}

				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livestream_list);
		initialize();

		recyclerView = (RecyclerView) findViewById(R.id.live_stream_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setHasFixedSize(true);
		adapter = new StreamAdapter(streams);
		recyclerView.setAdapter(adapter);

		setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadStreams();
			}
		});

		loadStreams();

	}
}
