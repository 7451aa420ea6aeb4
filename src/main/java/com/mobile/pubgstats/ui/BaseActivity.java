package com.mobile.pubgstats.ui;

import android.view.View;

import java.util.HashMap;

public class BaseActivity extends IntentHelper {

	private HashMap viewCache;

	/**
	 * A found view is kept for the activity's life; a null result is stored but searched again
	 * next call.
	 */
	public View findCachedView(int id) {
		// Não criou o cache? cria
		if (viewCache == null)
			viewCache = new HashMap();

		// Instancia a view, e verifica se já tem no cache
		View v = (View) viewCache.get(id);
		// Se não tem no cache, busca pelo id
		if (v == null) {
			v = findViewById(id);
			viewCache.put(id, v);
		}
		return v;
	}
}
