package com.android.launcher3.extension;

import android.content.Context;

import com.android.launcher3.LauncherModel;

/**
 * Extension of the launcher's process-wide state.
 */
public interface LauncherAppStateExtension {
    /**
     * Called once per process, when the launcher has created its model.
     */
    void onCreate(Context context, LauncherModel model);
}
