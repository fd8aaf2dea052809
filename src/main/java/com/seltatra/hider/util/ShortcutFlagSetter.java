package com.seltatra.hider.util;

import android.content.Intent;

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
}
