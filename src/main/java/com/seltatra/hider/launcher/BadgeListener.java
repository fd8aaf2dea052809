package com.seltatra.hider.launcher;

import android.os.Process;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.badge.BadgeInfo;
import com.android.launcher3.util.PackageUserKey;
import com.seltatra.gaia.client.BadgerListener;
import com.seltatra.gaia.remote.BadgerInfo;
import com.seltatra.hider.util.PackageKeys;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the badge counts that the guest apps set, keyed as the launcher's guest shortcuts are (by
 * their shortcut package), and has the launcher redraw its items when they change. It is the
 * binder the engine's activity manager is handed.
 */
public final class BadgeListener extends BadgerListener.Stub {
    private final Launcher launcher;
    private final Map<PackageUserKey, BadgeInfo> badges = new ConcurrentHashMap<>();

    public BadgeListener(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Takes the guest apps' current badge counts.
     */
    @Override
    public void onBadgerChanged(List<BadgerInfo> infos) {
        badges.clear();
        for (BadgerInfo info : infos) {
            PackageUserKey key = new PackageUserKey(PackageKeys.toShortcutPkg(info.packageName), Process.myUserHandle());
            BadgeInfo badge = new BadgeInfo(key);
            badge.setNotificationCount(info.badgerCount);
            badges.put(key, badge);
        }
        final HashSet<ItemInfo> items = new HashSet<>();
        synchronized (LauncherModel.sBgDataModel) {
            for (ItemInfo item : LauncherModel.sBgDataModel.itemsIdMap) {
                items.add(item);
            }
        }
        launcher.runOnUiThread(() -> launcher.bindRestoreItemsChange(items));
    }

    /**
     * The badge of the item with the key; null when its app set none.
     */
    public BadgeInfo getBadgeInfo(PackageUserKey key) {
        return key == null ? null : badges.get(key);
    }
}
