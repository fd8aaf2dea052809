/*
 * Counts activity starts and stops in the shared ActivityCounter: each start adds one and each
 * stop takes one away, so the count tracks how many of this process's activities sit between
 * onStart and onStop. The other lifecycle callbacks do nothing.
 */
package com.seltatra.hider.vault.commons;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts this process's started activities in ActivityCounter, so the session ends when the last
 * one stops.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityCounter.getInstance().increment();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pairs with the increment in onActivityStarted; a stop with no matching start would pull
        // the count below its true value.
        ActivityCounter.getInstance().decrement();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
