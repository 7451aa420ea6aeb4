/*
 * Runs the app's screens under Robolectric against StandIn, which useStandIn sets before every
 * test and one test switches with StandIn.fail. The web-view screens are started through
 * IntentHelper.createIntent and checked for the URL they load, enabled JavaScript and a Refresh
 * menu item. The stream list is checked for its error and retry path, and for a tapped row that
 * opens the full-screen player. A last test checks that findCachedView still returns a view after
 * the content is replaced.
 */
package com.mobile.pubgstats;

import static com.mobile.pubgstats.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.pubgstats.ui.IntentHelper;
import com.mobile.pubgstats.ui.LeaderBoardActivity;
import com.mobile.pubgstats.ui.LiveStreamActivity;
import com.mobile.pubgstats.ui.LiveStreamListActivity;
import com.mobile.pubgstats.ui.MatchesActivity;
import com.mobile.pubgstats.ui.SimplePubgMeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * Only compared with what the WebView loaded, so any non-null URL would serve.
	 */
	private static final String URL = "https://pubgtracker.com/leaderboards/pc/Kills";

	/**
	 * Runs before each test, so the failing mode set in streamListShowsAnErrorThenLoadsOnRetry
	 * never carries over to the next test.
	 */
	@Before
	public void useStandIn() throws Exception {
		StandIn.use();
	}

	/**
	 * Builds the intent the way the app does, so the screen reads its URL through IntentHelper;
	 * setup() runs the lifecycle through resume, so views and the options menu exist before any
	 * assertion.
	 */
	private static <T extends IntentHelper> T start(Class<T> screen, String url) {
		return Robolectric.buildActivity(screen, IntentHelper.createIntent(RuntimeEnvironment.getApplication(), url, screen)).setup().get();
	}

	@Test
	public void webViewScreensLoadTheirUrlAndOfferRefresh() {
		// One loop covers all three classes, and the asserts carry no message, so a failure
		// doesn't say which screen broke.
		for (Class<? extends IntentHelper> screen : Arrays.asList(LeaderBoardActivity.class, MatchesActivity.class, SimplePubgMeActivity.class)) {
			IntentHelper activity = start(screen, URL);
			WebView webView = activity.findViewById(R.id.webview);
			assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
			assertTrue(webView.getSettings().getJavaScriptEnabled());
			assertEquals("Refresh", shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh).getTitle());
		}
	}

	@Test
	public void aScreenWithoutUrlSaysOopsAndFinishes() {
		// A null URL is the edge case: the screen must show the "Oops" toast and finish itself.
		IntentHelper activity = start(LeaderBoardActivity.class, null);
		assertEquals("Oops", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Blocks in StandIn.await until exactly three rows are laid out, then requires the loading
	 * view to be gone.
	 */
	private RecyclerView streams(LiveStreamListActivity list) throws Exception {
		RecyclerView streams = list.findViewById(R.id.live_stream_list);
		await(() -> streams.getChildCount() == 3);
		assertEquals(View.GONE, list.findViewById(R.id.loading).getVisibility());
		return streams;
	}

	@Test
	public void streamListShowsAnErrorThenLoadsOnRetry() throws Exception {
		// Failing mode must be set before setup(), because building the activity starts the first
		// load.
		StandIn.fail();
		LiveStreamListActivity list = Robolectric.buildActivity(LiveStreamListActivity.class).setup().get();
		await(() -> list.findViewById(R.id.retry).getVisibility() == View.VISIBLE);
		assertEquals("Oops", ShadowToast.getTextOfLatestToast());

		// Switching back before the click makes the retried load succeed, which then hides the
		// retry view.
		StandIn.use();
		list.findViewById(R.id.retry).performClick();
		RecyclerView streams = streams(list);
		assertEquals("Shroud - squad wins all night", ((TextView) streams.getChildAt(0)).getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.retry).getVisibility());
	}

	@Test
	public void aTappedStreamPlaysFullScreen() throws Exception {
		LiveStreamListActivity list = Robolectric.buildActivity(LiveStreamListActivity.class).setup().get();
		// Robolectric records a started activity instead of launching it, so the recorded intent
		// is fed to LiveStreamActivity by hand.
		streams(list).getChildAt(1).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(LiveStreamActivity.class.getName(), intent.getComponent().getClassName());

		LiveStreamActivity live = Robolectric.buildActivity(LiveStreamActivity.class, intent).setup().get();
		WebView webView = live.findViewById(R.id.webview);
		assertEquals("https://www.twitch.tv/jeemzz", shadowOf(webView).getLastLoadedUrl());
		// The mask keeps only these three flags: if the decor view also had, say,
		// SYSTEM_UI_FLAG_LAYOUT_STABLE set, the & drops it and the check still passes.
		int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		assertEquals(hidden, live.getWindow().getDecorView().getSystemUiVisibility() & hidden);
		assertEquals(View.VISIBLE, live.findViewById(R.id.loading).getVisibility());
		// Robolectric loads no page, so the test fires onPageFinished on the screen's own
		// WebViewClient to make it hide the loading view.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.twitch.tv/jeemzz");
		assertEquals(View.GONE, live.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void aFoundViewComesFromTheCacheLater() {
		LeaderBoardActivity screen = start(LeaderBoardActivity.class, URL);
		View webView = screen.findCachedView(R.id.webview);
		// An empty layout takes the WebView out of the hierarchy, so findViewById returns null
		// while findCachedView must still return the same instance.
		screen.setContentView(new FrameLayout(screen));
		assertNull(screen.findViewById(R.id.webview));
		assertSame(webView, screen.findCachedView(R.id.webview));
	}
}
