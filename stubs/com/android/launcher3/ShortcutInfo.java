/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.content.Intent;

/** A workspace shortcut. A non-zero status marks it as still being installed. */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public int status;
    private int installProgress;

    @Override
    public Intent getIntent() {
        return intent;
    }

    /** Install progress in percent, shown while status is non-zero. */
    public void setInstallProgress(int progress) {
        installProgress = progress;
    }

    public int getInstallProgress() {
        return installProgress;
    }
}
