package com.android.launcher3.extension;

import com.android.launcher3.Launcher;

/**
 * Extension that shows the app's ads on the launcher.
 */
public interface AdsExtension {
    /**
     * Called each time the launcher resumes.
     */
    void onLauncherResume(Launcher launcher);
}
