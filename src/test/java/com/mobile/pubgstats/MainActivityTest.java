package com.mobile.pubgstats;

import static com.mobile.pubgstats.StandIn.await;
import static com.mobile.pubgstats.StandIn.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mobile.pubgstats.ui.MainActivity;
import com.mobile.pubgstats.ui.PubgStatsApplication;
import com.mobile.pubgstats.util.ImageLoader;
import com.mobile.pubgstats.util.UserAgentHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity home;
	private WebView webView;

	@Before
	public void start() throws Exception {
		StandIn.use();
	}

	private void launch() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		webView = home.findViewById(R.id.webview);
	}

	@Test
	public void startsOnTheHomeScreen() throws Exception {
		launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof PubgStatsApplication);
		assertNotNull(ImageLoader.getInstance());
		assertNotNull(UserAgentHolder.userAgent);
		assertFalse(home.isFinishing());
		assertEquals(View.VISIBLE, home.findViewById(R.id.search).getVisibility());
		await(() -> !shown(webView).isEmpty());
	}
}
