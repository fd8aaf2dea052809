package com.seltatra.analytics.api.empty;

import android.content.Context;

import com.seltatra.analytics.api.AppLifecycle;

/**
 * Ignores foreground and background moves. It fills the lifecycle set where a service needs none.
 */
public final class DefaultEventTracker implements AppLifecycle {
    @Override
    public final void onForeground(Context context) {

    }

    @Override
    public final void onBackground(Context context) {

    }
}
