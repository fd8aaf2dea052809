package com.seltatra.hider.launcher;

import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.extension.ItemLongClickListenerExtension;

/**
 * A long press on a device app in the apps list imports it into the vault as a guest app.
 */
public final class AllAppsLongClickExtensionImpl implements ItemLongClickListenerExtension {
    @Override
    public boolean onLongClick(View view) {
        if (!(view.getTag() instanceof AppInfo)) {
            return false;
        }
        AppStore.getInstance().getGuestAppSyncManager().installApp((AppInfo) view.getTag());
        return true;
    }
}
