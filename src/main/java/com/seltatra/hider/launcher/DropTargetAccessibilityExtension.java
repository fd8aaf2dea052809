package com.seltatra.hider.launcher;

import android.view.View;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.extension.SecondaryDropTargetExtension;
import com.seltatra.hider.util.PackageKeys;

/**
 * Uninstall from the vault: offered for a guest app's shortcut; the guest app sync then takes the
 * shortcut off the workspace.
 */
public final class DropTargetAccessibilityExtension implements SecondaryDropTargetExtension {
    @Override
    public boolean supportsAccessibilityDrop(ItemInfo info, View view) {
        return PackageKeys.isShortcutPkg(info.getPackageNameInComponent());
    }

    @Override
    public void onAccessibilityDrop(View view, ItemInfo item) {
        String guestPkg = PackageKeys.toGuestPkg(item.getPackageNameInComponent());
        AppStore.getInstance().getGuestAppSyncManager().uninstallAsync(guestPkg, null);
    }
}
