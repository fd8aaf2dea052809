/*
 * Forwards each screen start and stop to every tracker in the held set, in the set's iteration
 * order.
 */
package com.seltatra.analytics.api;

import android.app.Activity;

import java.util.Set;

public final class CompositeActivityTracker implements ActivityTracker {
    /**
     * Held by reference, so later changes to the set change who is notified.
     */
    private Set<ActivityTracker> trackers;

    public CompositeActivityTracker(Set<ActivityTracker> trackers) {
        this.trackers = trackers;
    }

    @Override
    public final void onScreenStart(Activity activity, String screenName) {
        // An exception from one tracker ends the loop, so trackers after it miss that call.
        for (ActivityTracker tracker : this.trackers) {
            tracker.onScreenStart(activity, screenName);
        }
    }

    @Override
    public final void onScreenStop(Activity activity, String screenName) {
        for (ActivityTracker tracker : this.trackers) {
            tracker.onScreenStop(activity, screenName);
        }
    }
}
