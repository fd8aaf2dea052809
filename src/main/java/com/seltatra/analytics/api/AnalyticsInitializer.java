package com.seltatra.analytics.api;

import android.content.Context;
import android.os.Bundle;

/**
 * Sets up one analytics service when the app starts.
 */
public interface AnalyticsInitializer {
    void initialize(Context context, Bundle savedInstanceState);
}
