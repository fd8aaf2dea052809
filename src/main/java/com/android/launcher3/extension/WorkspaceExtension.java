package com.android.launcher3.extension;

import com.android.launcher3.Launcher;

/**
 * Extension of the launcher's workspace.
 */
public interface WorkspaceExtension {
    /**
     * Called when the workspace shows, once its items are bound, each time the launcher resumes.
     */
    void onWorkspaceVisible(Launcher launcher);
}
