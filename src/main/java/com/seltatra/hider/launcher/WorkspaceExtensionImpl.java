package com.seltatra.hider.launcher;

import com.android.launcher3.Launcher;
import com.android.launcher3.extension.WorkspaceExtension;
import com.seltatra.hider.install.LauncherLoader;

/**
 * When the workspace shows: the tip on the apps button the first time, else the rate-us dialog
 * when it is due.
 */
public final class WorkspaceExtensionImpl implements WorkspaceExtension {
    @Override
    public void onWorkspaceVisible(Launcher launcher) {
        if (!LauncherLoader.showTapTipIfNeeded(launcher)) {
            LauncherLoader.showRateUsIfNeeded();
        }
    }
}
