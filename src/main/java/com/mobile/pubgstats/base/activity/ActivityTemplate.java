/*
 * Subclasses call showLoading, hideLoading, showRetryView and showError around their loads. The
 * indicator and the retry button are built in code on first need and added with addContentView,
 * centred over the content. Each show re-adds its view if a later setContentView detached it, and
 * a retry tap hides the button before forwarding to the subclass's listener.
 */
package com.mobile.pubgstats.base.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mobile.pubgstats.R;

import async.task.manager.TaskError;

/**
 * Base of every screen: a loading indicator and a retry view over the screen's content, and errors
 * shown to the user.
 */
public class ActivityTemplate extends AppCompatActivity {

	private View loadingView;
	private Button retryView;
	private View.OnClickListener retryListener;

	/**
	 * Puts the loading indicator and the retry view over the content, both hidden.
	 */
	protected void initialize() {
		// The ids let findViewById find these code-built views like layout ones; the tests wait on
		// R.id.loading.
		loadingView = new ProgressBar(this);
		loadingView.setId(R.id.loading);
		loadingView.setVisibility(View.GONE);

		retryView = new Button(this);
		retryView.setId(R.id.retry);
		retryView.setText(R.string.retry);
		retryView.setVisibility(View.GONE);
		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding first lets the listener show the button again if the retried load fails
				// too.
				retryView.setVisibility(View.GONE);
				if (retryListener != null)
					retryListener.onClick(v);
			}
		});
		overContent(loadingView);
		overContent(retryView);
	}

	/**
	 * Puts the view over the content again if a later setContentView took it away.
	 */
	private View overContent(View view) {
		// A view that still has a parent can't be added again, so only a detached one goes back.
		if (view.getParent() == null) {
			int size = ViewGroup.LayoutParams.WRAP_CONTENT;
			addContentView(view, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		}
		return view;
	}

	public void showLoading() {
		if (loadingView == null)
			initialize();
		overContent(loadingView).setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		// Before anything was shown the view doesn't exist yet, so there is nothing to hide.
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
	}

	public void showError(TaskError error) {
		Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
	}

	public void showRetryView() {
		if (retryView == null)
			initialize();
		overContent(retryView).setVisibility(View.VISIBLE);
	}

	/**
	 * The listener runs when the user taps the retry view, which then hides.
	 */
	public void setOnRetryClickListener(View.OnClickListener listener) {
		retryListener = listener;
	}

	/**
	 * Reloads the screen; screens that load content override it.
	 */
	public void refresh() {
	}
}
