/*
 * Declares the hooks a Launcher uses to defer to hider code: back presses with nothing to handle,
 * new intents, workspace load completion and per-item badge lookup.
 */
package com.android.launcher3.extension;

import android.content.Intent;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.badge.BadgeInfo;
import com.seltatra.hider.launcher.BadgeInfoProvider;

public interface LauncherExtension {
    boolean onNoOpBackPressed(Launcher launcher);

    void onNewIntent(Launcher host, Intent intent);

    BadgeInfoProvider<BadgeInfo> getBadgeInfo(ItemInfo info);

    void onWorkspaceLoaded(Launcher host);
}
