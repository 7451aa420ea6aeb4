/*
 * Layout inflation uses the two-argument constructor; the class adds to a plain LinearLayout one
 * field, which setSearchActivity sets.
 */
package com.mobile.pubgstats.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The profile's search bar, which knows the screen whose searches it serves.
 */
public class CompareLayout extends LinearLayout {

	private Activity searchActivity;

	public CompareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSearchActivity(Activity activity) {
		searchActivity = activity;
	}
}
