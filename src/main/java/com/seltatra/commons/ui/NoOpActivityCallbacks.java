/*
 * Implements ActivityCallbacks with methods that do nothing and each return false, for places that
 * need a listener but no reaction.
 */
package com.seltatra.commons.ui;

import android.app.Activity;

public final class NoOpActivityCallbacks implements ActivityCallbacks {
    @Override
    public final boolean onActivityCreated(Activity activity) {
        return false;
    }

    @Override
    public final boolean onActivityPaused(Activity activity) {
        return false;
    }

    @Override
    public final boolean onActivityEvent(Activity activity) {
        return false;
    }

    @Override
    public final boolean onActivityResumed(Activity activity) {
        return false;
    }
}
