package com.android.launcher3.extension;

import com.android.launcher3.Launcher;

/**
 * Extension of the launcher's loader task.
 */
public interface LoaderTaskExtension {
    /**
     * Called on the loader thread once the workspace has been loaded and handed to the launcher.
     */
    void onWorkspaceBound(Launcher launcher);
}
