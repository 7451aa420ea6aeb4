/*
 * Supplies an empty load() hook, which IntentHelper.onCreate calls before initialize().
 */
package com.mobile.pubgstats.ui;

import com.mobile.pubgstats.base.activity.ActivityTemplate;

public class BaseActivity2 extends ActivityTemplate {

	protected void load() {
	}
}
