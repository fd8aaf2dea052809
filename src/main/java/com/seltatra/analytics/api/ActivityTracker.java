/*
 * Callback pair for an activity's named screen starting and stopping.
 */
package com.seltatra.analytics.api;

import android.app.Activity;

public interface ActivityTracker {
	void onScreenStart(Activity activity, String screenName);

	void onScreenStop(Activity activity, String screenName);
}
