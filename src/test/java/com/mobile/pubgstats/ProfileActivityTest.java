/*
 * Opens the profile screen directly with an IntentHelper intent for one player's URL, against the
 * site at StandIn.address. The tests check the HTML handed to the web view, the header views,
 * toasts, dialogs and the screens it starts. Every load, whether first or after a tab or region
 * change, counts as finished once the loading indicator is gone.
 */
package com.mobile.pubgstats;

import static com.mobile.pubgstats.StandIn.await;
import static com.mobile.pubgstats.StandIn.opened;
import static com.mobile.pubgstats.StandIn.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.pubgstats.data.cache.SearchHistoryCache;
import com.mobile.pubgstats.ui.IntentHelper;
import com.mobile.pubgstats.ui.SimplePubgMeActivity;
import com.mobile.pubgstats.ui.profile.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	private ProfileActivity profile;
	private WebView webView;

	@Before
	public void useStandIn() throws Exception {
		StandIn.use();
	}

	private void open(String player) throws Exception {
		String url = "https://pubgtracker.com/profile/pc/" + player;
		Intent intent = IntentHelper.createIntent(RuntimeEnvironment.getApplication(), url, ProfileActivity.class);
		profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
		webView = profile.findViewById(R.id.webview);
		awaitPage();
	}

	private void awaitPage() throws Exception {
		await(() -> profile.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	private String text(int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCleanedPageAndTheHeader() throws Exception {
		open("Shroud");
		String page = shown(webView);
		assertTrue(page.contains("Shroud, mode all, All Regions Combined"));
		// The screen adds a style rule hiding the select fields just before the head closes.
		assertTrue(page.contains(".mdl-selectfield {display:none!important;}</style></head>"));
		// Each of these parts of the full page must be stripped from what is shown.
		for (String removed : new String[] {"<header", "<iframe", "ad-tag", "top-ad", "side-ad", "Footer",
				"profile-header", "profile-menu", "card-tools", "visible-xs"})
			assertFalse(removed, page.contains(removed));
		// The base URL stays the profile site's root even though the HTML came from
		// StandIn.address.
		assertEquals("https://pubgtracker.com/", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(View.VISIBLE, webView.getVisibility());

		assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_header).getVisibility());
		assertEquals("Shroud", text(R.id.name));
		TextView steam = profile.findViewById(R.id.steam);
		assertEquals("- Steam: shroudsteam", text(R.id.steam));
		// The underline marks the account line as tappable. The tap below opens
		// SimplePubgMeActivity on a user search URL built from the account name.
		assertTrue((steam.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		assertEquals("Region: All Regions Combined", text(R.id.region));
		// The avatar comes through ImageLoader on its own worker thread, so it gets its own wait
		// after the page.
		await(() -> ((ImageView) profile.findViewById(R.id.avatar)).getDrawable() != null);

		steam.performClick();
		assertEquals("https://steamcommunity.com/search/users/#text=shroudsteam", opened(profile, SimplePubgMeActivity.class));
	}

	@Test
	public void aPlayerWithoutStatsOrSteamGetsNoCardNorSteamLine() throws Exception {
		// This page has no stats card and no account line, so the steam view stays empty and the
		// region view keeps its plain resource text.
		open("Nobody");
		assertTrue(shown(webView).contains("There are no stats available for this account"));
		assertEquals("Nobody", text(R.id.name));
		assertEquals("", text(R.id.steam));
		assertEquals(profile.getString(R.string.region), text(R.id.region));
	}

	@Test
	public void aFetchErrorIsShown() throws Exception {
		// Every fetch now fails, so the TaskError from ProfileRepositoryImpl reaches the user as a
		// toast with its message, and the web view gets no HTML.
		StandIn.fail();
		open("Shroud");
		assertEquals("Oops", ShadowToast.getTextOfLatestToast());
		assertEquals("", shown(webView));
	}

	@Test
	public void tabsRewriteTheModeAndReload() throws Exception {
		open("solona");
		TabLayout tabs = profile.findViewById(R.id.tab_layout);
		String[] modes = {"all", "solo", "duo", "squad"};
		// Tab i stands for modes[i]. The order returns to tab 0 and picks tab 2 a second time, so
		// each switch must replace the mode already in effect.
		for (int tab : new int[] {1, 2, 3, 0, 2}) {
			tabs.getTabAt(tab).select();
			awaitPage();
			assertTrue(shown(webView).contains("solona, mode " + modes[tab] + ", All Regions Combined"));
		}
	}

	@Test
	public void aPickedRegionRewritesTheUrlAndReloads() throws Exception {
		open("solona"); // the name holds a mode and a region code, which stay as they are
		String[] picks = {"Europe", "North America"};
		for (int pick = 0; pick < 2; pick++) {
			// Tapping the region view opens the list dialog of regions.
			profile.findViewById(R.id.region).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2 - pick, 0);
			awaitPage();
			assertEquals("Region: " + picks[pick], text(R.id.region));
			assertTrue(shown(webView).contains("solona, mode all, " + picks[pick]));
		}
	}

	@Test
	public void searchOpensThatPlayerAndKeepsTheLatest19Names() throws Exception {
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < 19; i++)
			names.add("player" + i);
		SearchHistoryCache history = SearchHistoryCache.getInstance(RuntimeEnvironment.getApplication());
		history.setRecentSearchs(names);
		open("Shroud");
		EditText search = profile.findViewById(R.id.search);

		search.setText(" Jeemzz ");
		// The GO action starts a search here too, trimmed as on the home screen, and it closes the
		// panel.
		search.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("https://pubgtracker.com/profile/pc/Jeemzz?region=agg", opened(profile, ProfileActivity.class));
		assertEquals(View.GONE, profile.findViewById(R.id.recent_search_holder).getVisibility());
		assertEquals("Jeemzz", history.getRecentSearchs().get(0));
		assertEquals(19, history.getRecentSearchs().size());

		search.performClick();
		RecyclerView recent = profile.findViewById(R.id.recent_search);
		// Only the second row is needed, so the wait ends once more than one row is laid out.
		await(() -> recent.getChildCount() > 1);
		// Worked: after the first search, row 1 holds player0; tapping it puts player0 first and
		// the size stays 19.
		recent.getChildAt(1).performClick();
		opened(profile, ProfileActivity.class);
		assertEquals("player0", history.getRecentSearchs().get(0));
		assertEquals(19, history.getRecentSearchs().size());

		// A blank query through the search icon starts no screen.
		search.setText(" ");
		profile.findViewById(R.id.ic_search).performClick();
		assertNull(shadowOf(profile).getNextStartedActivity());
	}
}
