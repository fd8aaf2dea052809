package com.seltatra.hider;

import com.android.launcher3.Launcher;

/**
 * Told each time the launcher loader has connected a launcher (on the loader thread).
 */
public interface LauncherListener {
    void onLauncherConnected(Launcher launcher);
}
