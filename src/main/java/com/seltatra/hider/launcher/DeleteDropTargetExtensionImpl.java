package com.seltatra.hider.launcher;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.extension.DeleteDropTargetExtension;
import com.seltatra.hider.util.PackageKeys;

/**
 * A guest app's shortcut is not simply removed: the guest app sync would put it back while the app
 * stays in the vault, so it leaves only through uninstall. Other items are removed.
 */
public final class DeleteDropTargetExtensionImpl implements DeleteDropTargetExtension {
    @Override
    public boolean supportsDrop(ItemInfo info) {
        return !PackageKeys.isShortcutPkg(info.getPackageNameInComponent());
    }

    @Override
    public void onDrop(Launcher launcher, ItemInfo info) {
    }
}
