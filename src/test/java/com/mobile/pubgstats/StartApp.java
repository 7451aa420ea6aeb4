/*
 * Finds the launcher activity through the package manager rather than by name and builds it
 * through Robolectric's full setup. It waits until the web view turns visible, then prints the
 * view tree under the content root and the web view's HTML as plain text.
 */
package com.mobile.pubgstats;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test: starts the app in Robolectric, as the launcher does,
 * against the stand-in site, and prints what the home screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		StandIn.use();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher intent names its activity only as a string, so the class is loaded by name
		// and cast unchecked, which the annotation allows.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(screen, launcher).setup().get();
		WebView webView = home.findViewById(R.id.webview);
		StandIn.await(() -> webView.getVisibility() == View.VISIBLE);
		System.out.println(app.getClass().getSimpleName() + " started " + screen.getSimpleName() + ":");
		print(home.findViewById(android.R.id.content), "  ");
		System.out.println("  web view shows: " + Jsoup.parse(StandIn.shown(webView)).text());
	}

	private static void print(View view, String indent) {
		// A view without an id has NO_ID, which is -1, so only positive ids have a resource entry
		// name to look up.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + shown);
		// The web view's children are skipped; its content is printed once as text after the tree.
		if (view instanceof ViewGroup && !(view instanceof WebView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
