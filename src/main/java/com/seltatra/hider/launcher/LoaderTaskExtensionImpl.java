package com.seltatra.hider.launcher;

import com.android.launcher3.Launcher;
import com.android.launcher3.extension.LoaderTaskExtension;
import com.seltatra.gaia.app.AppManager;

/**
 * Once the workspace is in memory, the guest-app engine is asked for its apps; its answer
 * (onAppsLoaded) and its later changes go to the guest app sync, which puts them on the workspace.
 */
public final class LoaderTaskExtensionImpl implements LoaderTaskExtension {
    @Override
    public void onWorkspaceBound(Launcher launcher) {
        AppManager.getInstance().registerObserver(AppStore.getInstance().getGuestAppSyncManager());
    }
}
