package com.seltatra.commons.ui;

import android.app.Activity;

/**
 * Receives an activity's lifecycle steps. Each method returns true when it handled the step
 * itself (for example, started another screen).
 */
public interface ActivityCallbacks {

    boolean onActivityCreated(Activity activity);

    boolean onActivityResumed(Activity activity);

    boolean onActivityPaused(Activity activity);

    /**
     * Any other step the activity reports.
     */
    boolean onActivityEvent(Activity activity);
}
