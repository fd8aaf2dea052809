/*
 * Delivers permission results to registered callbacks in registration order and drops each
 * callback once it has called finish. Dispatch and registration share the object's lock, so a
 * registration from another thread waits for the running dispatch. The activity is only stored and
 * returned.
 */
package com.seltatra.commons.permission;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class PermissionDispatcher {
    private Activity activity;
    private LinkedHashSet<PermissionCallback> callbacks;

    public PermissionDispatcher() {
        callbacks = new LinkedHashSet<>();
    }

    public final Activity getActivity() {
        return activity;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final synchronized void dispatchResult(
            final int requestCode,
            @NonNull final int[] grantResults
    ) {
        for (final Iterator<PermissionCallback> iter = callbacks.iterator(); iter.hasNext(); ) {
            final PermissionCallback callback = iter.next();
            callback.onResult(requestCode, grantResults);
            // Removing through the iterator lets a callback that finished during onResult leave in
            // the same pass without breaking the loop.
            if (callback.isDone()) {
                iter.remove();
            }
        }
    }

    public final synchronized void addCallback(final PermissionCallback callback) {
        // Re-adding a callback already present keeps its first position, so it is not called twice
        // per result.
        callbacks.add(callback);
    }

    private synchronized void removeCallback(final PermissionCallback callback) {
        callbacks.remove(callback);
    }


    //@formatter:off
	public abstract static class PermissionRequest {
		private boolean done = false;

		public final void finish() { done = true; }
		public final boolean isDone() { return done; }
	}
	//@formatter:on

    public abstract static class PermissionCallback extends PermissionRequest {
        public abstract void onResult(final int requestCode, @NonNull final int[] grantResults);
    }
}
