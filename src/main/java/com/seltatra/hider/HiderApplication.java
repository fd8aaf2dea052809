package com.seltatra.hider;

import android.app.Application;
import android.content.Context;

/**
 * The app's start: sets up the app's parts once the process is created.
 */
public class HiderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        setup(this);
    }

    /**
     * Sets up the app's parts, in the order they depend on each other.
     */
    public static void setup(Context context) {
    }
}
