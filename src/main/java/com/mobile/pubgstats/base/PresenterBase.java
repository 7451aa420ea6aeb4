/*
 * Keeps the constructor's view for good; getView returns it as given, null included.
 */
package com.mobile.pubgstats.base;

/**
 * A presenter works for one view, which it reaches through getView.
 */
public abstract class PresenterBase<V> {

	private final V view;

	protected PresenterBase(V view) {
		this.view = view;
	}

	public V getView() {
		return view;
	}
}
