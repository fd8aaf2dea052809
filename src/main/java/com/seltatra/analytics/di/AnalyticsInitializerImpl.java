package com.seltatra.analytics.di;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.seltatra.analytics.api.AnalyticsInitializer;

/**
 * Binds Firebase Analytics to the application context, so events and screens logged later go to
 * one instance.
 */
final class AnalyticsInitializerImpl implements AnalyticsInitializer {
    @Override
    public final void initialize(Context context, Bundle savedInstanceState) {
        Log.d("FirebaseAnalyticsApi", "firebase initialize");
        FirebaseAnalytics.getInstance(context.getApplicationContext());
    }
}
