package com.seltatra.hider.vault.commons;

import android.app.Activity;
import android.app.ActivityManager;

/**
 * Shows the vault's own label and icon in Recents while the vault is open, and the disguise's
 * once it is hidden. A supported flag of 0 leaves the task descriptions alone.
 */
public final class TaskDescriptionSwitcher implements VaultService {

    private final ActivityManager.TaskDescription vault;
    private final ActivityManager.TaskDescription disguise;
    private final int supported;

    public TaskDescriptionSwitcher(ActivityManager.TaskDescription vault,
                                   ActivityManager.TaskDescription disguise, int supported) {
        this.vault = vault;
        this.disguise = disguise;
        this.supported = supported;
    }

    public void onEnter(Activity activity) {
        if (supported != 0) {
            activity.setTaskDescription(vault);
        }
    }

    @Override
    public void onHide(Activity activity) {
        if (supported != 0) {
            activity.setTaskDescription(disguise);
        }
    }
}
