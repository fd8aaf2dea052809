/*
 * A singleton factory whose get() builds a new PinNavigatorImpl on each call, so the navigators it
 * returns are never shared. The null check wraps a freshly constructed object, which Java never
 * yields as null.
 */
package com.seltatra.hider.vault.commons.ui;

import com.seltatra.hider.vault.commons.VaultGuard;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PinNavigatorFactory implements Factory<VaultGuard> {
	private static final PinNavigatorFactory INSTANCE = new PinNavigatorFactory();

	public static PinNavigatorFactory getInstance() {
		return INSTANCE;
	}

	private static VaultGuard createNavigator() {
		return Preconditions.checkNotNull(new PinNavigatorImpl(), "Cannot return null from a non-@Nullable @Provides method");
	}

	private static VaultGuard createFallbackNavigator() {
		return Preconditions.checkNotNull(new PinNavigatorImpl(), "Cannot return null from a non-@Nullable @Provides method");
	}

	private static VaultGuard createDefaultNavigator() {
		return Preconditions.checkNotNull(new PinNavigatorImpl(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public final VaultGuard get() {
		return Preconditions.checkNotNull(new PinNavigatorImpl(), "Cannot return null from a non-@Nullable @Provides method");
	}

}
