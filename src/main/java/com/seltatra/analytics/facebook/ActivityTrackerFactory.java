/*
 * Stateless singleton factory that hands out a new no-op activity tracker on every get call,
 * passed through a null check. The private static provide methods build the same tracker the same
 * way.
 */
package com.seltatra.analytics.facebook;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.seltatra.analytics.api.ActivityTracker;
import com.seltatra.analytics.api.empty.NoOpActivityTracker;

public final class ActivityTrackerFactory implements Factory {
	/**
	 * Shared instance; the factory holds no state, so one object serves all callers.
	 */
	private static final ActivityTrackerFactory INSTANCE = new ActivityTrackerFactory();

	public static ActivityTrackerFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public final Object get() {
		// checkNotNull throws with the given message only if its argument is null. A freshly
		// constructed object never is, so this always returns the new tracker.
		return (ActivityTracker) Preconditions.checkNotNull(new NoOpActivityTracker(), "Cannot return null from a non-@Nullable @Provides method");
	}

	private static ActivityTracker providePrimaryActivityTracker() {
		return Preconditions.checkNotNull(new NoOpActivityTracker(), "Cannot return null from a non-@Nullable @Provides method");
	}

	private static ActivityTracker provideSecondaryActivityTracker() {
		return Preconditions.checkNotNull(new NoOpActivityTracker(), "Cannot return null from a non-@Nullable @Provides method");
	}

	private static ActivityTracker provideTertiaryActivityTracker() {
		return Preconditions.checkNotNull(new NoOpActivityTracker(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
