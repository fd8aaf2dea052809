package com.seltatra.hider.util;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.android.launcher3.Launcher;
import com.android.launcher3.graphics.LauncherIcons;
import com.seltatra.hider.modules.config.model.ModuleInfo;

import com.android.launcher3.ShortcutInfo;

/**
 * Reads and writes what the app keeps on its workspace shortcuts: the status flag and the extras
 * of the shortcut's intent.
 */
public final class ShortcutFlagSetter {

    private ShortcutFlagSetter() {
    }

    /**
     * Sets the shortcut's status flag (install progress, restore and similar states).
     */
    public static void setFlag(ShortcutInfo info, int flag) {
        info.status = flag;
    }

    /**
     * The int extra key of the shortcut's intent, 0 when it has none.
     */
    public static int getExtraInt(ShortcutInfo info, String key) {
        Intent intent = info.getIntent();
        return intent == null ? 0 : intent.getIntExtra(key, 0);
    }

    /**
     * The string extra key of the shortcut's intent, or null.
     */
    public static String getExtraString(ShortcutInfo info, String key) {
        Intent intent = info.getIntent();
        return intent == null ? null : intent.getStringExtra(key);
    }

    /**
     * A new workspace shortcut of the module: its name and icon, and an intent to the module's
     * package carrying the loader that put it there and the config's data version.
     */
    public static ShortcutInfo createShortcut(Launcher launcher, ModuleInfo moduleInfo, String loaderId) {
        ShortcutInfo info = new ShortcutInfo();
        info.title = moduleInfo.getModule().getName();
        Drawable icon = moduleInfo.getModule().getIcon();
        if (icon != null) {
            LauncherIcons icons = LauncherIcons.obtain(launcher);
            icons.createBadgedIconBitmap(icon, Process.myUserHandle(), 24).applyTo(info);
            icons.recycle();
        }
        info.intent = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(moduleInfo.getEncodedPkg(), Launcher.class.getName()))
                .putExtra("EXTRA_MODULE_LOADER_ID", loaderId)
                .putExtra("EXTRA_DATA_VERSION", moduleInfo.getDataVersion());
        return info;
    }
}
