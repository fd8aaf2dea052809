package com.seltatra.hider.negativescreen;

import com.android.launcher3.Launcher;

/**
 * Puts the negative screen on a launcher: the screen scrolls in from the left of its first page.
 */
public final class NegativeScreenManager {
    private static final NegativeScreenManager instance = new NegativeScreenManager();

    private NegativeScreenManager() {
    }

    public static NegativeScreenManager getInstance() {
        return instance;
    }

    public void addToLauncher(Launcher launcher) {
        launcher.setLauncherOverlay(new NegativeScreenOverlay(launcher));
    }
}
