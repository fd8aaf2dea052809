package com.seltatra.hider.launcher;

/**
 * An item's badge as the app's launcher extension gives it. A provider that handles the item
 * replaces the launcher's own badge, even with none.
 */
public final class BadgeInfoProvider<T> {
    private final boolean handled;
    private final T badgeInfo;

    public BadgeInfoProvider(boolean handled, T badgeInfo) {
        this.handled = handled;
        this.badgeInfo = badgeInfo;
    }

    public boolean isHandled() {
        return handled;
    }

    public T get() {
        return badgeInfo;
    }
}
