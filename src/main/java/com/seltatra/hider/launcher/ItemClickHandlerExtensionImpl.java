package com.seltatra.hider.launcher;

import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.extension.ItemClickHandlerExtension;
import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.modules.config.ModuleRegistry;
import com.seltatra.hider.util.PackageKeys;

/**
 * A tap on a guest app's shortcut launches it in the engine; a tap on a module opens the module.
 * Other shortcuts start as the launcher starts them.
 */
public final class ItemClickHandlerExtensionImpl implements ItemClickHandlerExtension {
    @Override
    public boolean onClickAppShortcut(View view, ShortcutInfo shortcut, Launcher launcher) {
        String pkg = shortcut.getPackageNameInComponent();
        if (PackageKeys.isShortcutPkg(pkg)) {
            GuestAppLauncher.launchByPackage(launcher, PackageKeys.toGuestPkg(pkg));
            return true;
        }
        if (PackageKeys.isModulePkg(pkg)) {
            BaseModule module = ModuleRegistry.getInstance().getModule(PackageKeys.decode(pkg));
            if (module != null) {
                module.onLaunch(launcher);
            }
            return true;
        }
        return false;
    }
}
