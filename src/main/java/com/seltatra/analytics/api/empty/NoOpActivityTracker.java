/*
 * Activity tracker whose screen start and stop callbacks do nothing, usable where a tracker is
 * required but nothing should be recorded.
 */
package com.seltatra.analytics.api.empty;

import android.app.Activity;

import com.seltatra.analytics.api.ActivityTracker;

public final class NoOpActivityTracker implements ActivityTracker{
	@Override
	public final void onScreenStart(Activity activity, String screenName) {

	}

	@Override
	public final void onScreenStop(Activity activity, String screenName) {

	}
}
