/*
 * Launches the launcher screen under Robolectric against the site at StandIn.address. The tests
 * check the HTML handed to the web view, the search box and recent list, what SearchHistoryCache
 * holds afterwards, and which screen each action starts with which URL. useStandIn runs before
 * every test and resets the site property that a test may have repointed.
 */
package com.mobile.pubgstats;

import static com.mobile.pubgstats.StandIn.await;
import static com.mobile.pubgstats.StandIn.opened;
import static com.mobile.pubgstats.StandIn.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.mobile.pubgstats.data.cache.SearchHistoryCache;
import com.mobile.pubgstats.ui.LeaderBoardActivity;
import com.mobile.pubgstats.ui.MainActivity;
import com.mobile.pubgstats.ui.PubgStatsApplication;
import com.mobile.pubgstats.ui.profile.ProfileActivity;
import com.mobile.pubgstats.util.HtmlFetcher;
import com.mobile.pubgstats.util.ImageLoader;
import com.mobile.pubgstats.util.UserAgentHolder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new test object per test, and this handle uses the same preferences the app
	 * reads, so a test seeds history by writing it before launch.
	 */
	private final SearchHistoryCache history = SearchHistoryCache.getInstance(app);
	private MainActivity home;
	private WebView webView;
	private EditText search;

	@Before
	public void useStandIn() throws Exception {
		StandIn.use();
	}

	private void launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		webView = home.findViewById(R.id.webview);
		search = home.findViewById(R.id.search);
		// await keeps running the main looper until the indicator is hidden, which covers the
		// background fetch posting its outcome back.
		await(() -> home.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	@Test
	public void startsOnTheHomeScreen() throws Exception {
		launch();
		// getInstance stays null until ImageLoader.init runs, and userAgent stays null until it is
		// set, so these confirm start-up work ran.
		assertTrue(app instanceof PubgStatsApplication);
		assertNotNull(ImageLoader.getInstance());
		assertNotNull(UserAgentHolder.userAgent);
		assertFalse(home.isFinishing());
		assertEquals(View.VISIBLE, search.getVisibility());
	}

	@Test
	public void showsTheLeaderboardBlockRestyled() throws Exception {
		launch();
		await(() -> webView.getVisibility() == View.VISIBLE);
		String page = shown(webView);
		// The base URL is the profile site's root, not StandIn.address, so relative links in the
		// page resolve as on the real site.
		assertEquals("https://pubgtracker.com/", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(page.contains("Shroud") && page.contains("class=\"table material-card\""));
		assertTrue(page.contains("<div style=\"text-align: center;\">"));
		for (String removed : new String[] {"box_1", "pagination", "pull-right", "btn-primary", "News"})
			assertFalse(removed, page.contains(removed));
		// The web view reports the page it renders; the loading indicator goes once it is done.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://pubgtracker.com/", null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.loading).getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://pubgtracker.com/");
		assertEquals(View.GONE, home.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void anEmptyOrUnmarkedPageShowsNothing() throws Exception {
		// No page at all, then the stream directory's page, which has no leaderboard block.
		for (String path : new String[] {"/down", "/directory/game"}) {
			// HtmlFetcher swaps only the scheme and host, so a path added to the address sits in
			// front of each original path and every fetch lands under it.
			System.setProperty(HtmlFetcher.SITE_PROPERTY, StandIn.address + path);
			launch();
			assertEquals("", shown(webView));
			// The web view got no HTML and stays invisible, still holding its space.
			assertEquals(View.INVISIBLE, webView.getVisibility());
		}
	}

	@Test
	public void searchOpensTheProfileAndKeepsTheLatest19Names() throws Exception {
		// Nineteen seeded names make a full history, so each new name must push the oldest out to
		// keep the size at 19.
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < 19; i++)
			names.add("player" + i);
		history.setRecentSearchs(names);
		launch();

		// Surrounding spaces must be trimmed before the name goes into the URL and the history.
		search.setText("  Shroud ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("https://pubgtracker.com/profile/pc/Shroud?region=agg", opened(home, ProfileActivity.class));
		assertEquals(View.GONE, home.findViewById(R.id.recent_search_holder).getVisibility());
		names = history.getRecentSearchs();
		// Worked: the trimmed name goes first, player0 moves to second and player18, the oldest,
		// drops off, which keeps 19 names.
		assertEquals(Arrays.asList("Shroud", "player0"), names.subList(0, 2));
		assertEquals(19, names.size());

		// This time the search icon starts the search. A name already stored moves to the front
		// instead of being added again, so nothing drops and the list starts player5, the first
		// search, player0.
		search.setText("player5");
		home.findViewById(R.id.ic_search).performClick();
		opened(home, ProfileActivity.class);
		names = history.getRecentSearchs();
		assertEquals(Arrays.asList("player5", "Shroud", "player0"), names.subList(0, 3));
		assertEquals(19, names.size());

		search.setText("   ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void recentSearchesAreRestoredTappedAndClosedByBack() throws Exception {
		history.setRecentSearchs(new ArrayList<>(Arrays.asList("Jeemzz", "Shroud")));
		launch();
		search.performClick();
		View panel = home.findViewById(R.id.recent_search_holder);
		assertEquals(View.VISIBLE, panel.getVisibility());

		RecyclerView recent = home.findViewById(R.id.recent_search);
		// The RecyclerView lays out its rows on the main looper, so the test waits for both.
		await(() -> recent.getChildCount() == 2);
		// Row 1 holds the second stored name. Tapping it opens its profile and moves it to the
		// front, which reverses the two-name history.
		recent.getChildAt(1).performClick();
		assertEquals("https://pubgtracker.com/profile/pc/Shroud?region=agg", opened(home, ProfileActivity.class));
		assertEquals(Arrays.asList("Shroud", "Jeemzz"), history.getRecentSearchs());

		shadowOf(home).setCurrentFocus(search); // Robolectric tracks the focus a tap gives apart
		search.performClick();
		// With the panel open, the first back only closes it; the second back finishes the screen.
		home.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void clearEmptiesTheHistoryOnlyOnYes() throws Exception {
		history.setRecentSearchs(new ArrayList<>(Arrays.asList("Jeemzz")));
		launch();
		RecyclerView recent = home.findViewById(R.id.recent_search);
		// No comes first, then Yes: after No the one name stays, and after Yes the stored history
		// and the adapter are both empty.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			assertEquals(1, recent.getAdapter().getItemCount());
			home.findViewById(R.id.clear).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
			// The dialog hands button clicks to its listener through the main looper, so idling
			// runs them first.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(button == DialogInterface.BUTTON_NEGATIVE ? 1 : 0, history.getRecentSearchs().size());
		}
		assertEquals(0, recent.getAdapter().getItemCount());
	}

	@Test
	public void leaderboardLinksOpenTheirScreens() throws Exception {
		launch();
		int leaderboards = 0;
		// Parsing with the profile site's root as base turns every href into the absolute URL the
		// web view would see.
		for (Element link : Jsoup.parse(shown(webView), "https://pubgtracker.com/").getElementsByTag("a")) {
			String url = link.absUrl("href");
			boolean leaderboard = url.contains("leaderboards");
			leaderboards += leaderboard ? 1 : 0;
			// true means the web view doesn't navigate itself; the screen starts another activity
			// with the unchanged URL instead.
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
			assertEquals(url, opened(home, leaderboard ? LeaderBoardActivity.class : ProfileActivity.class));
		}
		assertEquals(1, leaderboards);
	}
}
