/*
 * Stores the whole list as one JSON array string under a single key: getRecentSearchs parses a
 * fresh list on each call and setRecentSearchs overwrites the string. Order, length and duplicates
 * are left to the caller; nothing here trims or caps them.
 */
package com.mobile.pubgstats.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps the recent player searches across starts, in their order, in the app's preferences.
 */
public class SearchHistoryCache {

	private static final String KEY = "recent_searches";

	private final SharedPreferences preferences;

	private SearchHistoryCache(Context context) {
		preferences = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
	}

	/**
	 * Every instance reads and writes the same preferences.
	 */
	public static SearchHistoryCache getInstance(Context context) {
		return new SearchHistoryCache(context);
	}

	public ArrayList<String> getRecentSearchs() {
		ArrayList<String> names = new ArrayList<>();
		try {
			JSONArray saved = new JSONArray(preferences.getString(KEY, "[]"));
			for (int i = 0; i < saved.length(); i++)
				names.add(saved.getString(i));
		} catch (JSONException e) {
			// An unreadable history counts as empty.
		}
		return names;
	}

	public void setRecentSearchs(ArrayList<String> names) {
		// apply updates the in-memory preferences at once and writes to disk later, so a read
		// right after already sees the new list.
		preferences.edit().putString(KEY, new JSONArray(names).toString()).apply();
	}
}
