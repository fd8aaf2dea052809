package com.seltatra.analytics.api;

import android.content.Context;

/**
 * Receives the app's moves between foreground and background.
 */
public interface AppLifecycle {
    void onForeground(Context context);

    void onBackground(Context context);
}
