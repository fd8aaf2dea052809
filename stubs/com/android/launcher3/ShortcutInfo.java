/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.content.Intent;

/** A workspace shortcut. A non-zero status marks it as still being installed: the percent installed. */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public int status;

    @Override
    public Intent getIntent() {
        return intent;
    }
}
