/*
 * Adapts the platform's activity lifecycle callbacks to an ActivityCallbacks listener. It passes
 * on only the created, resumed and paused events, with the activity alone; the saved-state bundle
 * and the other callbacks are dropped. A null listener makes every callback do nothing.
 */
package com.seltatra.commons.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {
    /**
     * May be null; each forwarding method checks it before calling.
     */
    private ActivityCallbacks listener;

    public ActivityLifecycleForwarder(ActivityCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (listener != null) {
            // The boolean the listener returns is discarded.
            listener.onActivityCreated(activity);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (listener != null) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (listener != null) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }
}
