package com.seltatra.hider.launcher;

import com.android.launcher3.Launcher;
import com.android.launcher3.extension.LoaderTaskExtension;

/**
 * Once the workspace is in memory, the guest app sync may put the guest apps on it: it is handed
 * the launcher. The sync registers with the guest-app engine itself, each time the engine attaches.
 */
public final class LoaderTaskExtensionImpl implements LoaderTaskExtension {
    @Override
    public void onWorkspaceBound(Launcher launcher) {
        AppStore.getInstance().getGuestAppSyncManager().setLauncher(launcher);
    }
}
