/*
 * Mutable holder describing one vault entry: its component, sort order, label, icon resource,
 * badge count, and hidden and locked flags. Fields keep Java defaults until set: null for the
 * component and label, 0 for the numbers, false for the flags.
 */
package com.seltatra.hider.vault.commons;

import android.content.ComponentName;

public final class VaultEntryInfo {
    private ComponentName componentName;
    /**
     * Stored as given with no range check, so negative or duplicate orders are allowed.
     */
    private int order;
    private String label;
    /**
     * A value of 0 means no icon resource has been set.
     */
    private int iconRes;
    /**
     * Not clamped. Negative counts are stored unchanged.
     */
    private int badgeCount;
    private boolean hidden;
    private boolean locked;

    public final int getOrder() {
        return this.order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final ComponentName getComponentName() {
        return this.componentName;
    }

    public final void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

    public final int getBadgeCount() {
        return this.badgeCount;
    }

    public final void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
