package com.seltatra.hider.launcher;

import android.app.Activity;

import com.seltatra.commons.ui.ActivityCallbacks;

import java.lang.ref.WeakReference;

/**
 * The lifecycle delegate of the launcher and the app's own screens: it keeps the activity the user
 * sees now, on which the launcher's dialogs and permission requests are shown.
 */
public final class LauncherActivityHandler implements ActivityCallbacks {
    private static final LauncherActivityHandler INSTANCE = new LauncherActivityHandler();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static LauncherActivityHandler getInstance() {
        return INSTANCE;
    }

    private LauncherActivityHandler() {
    }

    /**
     * The activity created or resumed last; null when there is none.
     */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public boolean onActivityCreated(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        return false;
    }

    @Override
    public boolean onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        return false;
    }

    @Override
    public boolean onActivityPaused(Activity activity) {
        return false;
    }

    @Override
    public boolean onActivityEvent(Activity activity) {
        return false;
    }
}
