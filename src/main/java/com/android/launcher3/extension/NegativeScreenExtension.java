package com.android.launcher3.extension;

import com.android.launcher3.Launcher;

/**
 * Extension that puts a screen left of the workspace's first screen.
 */
public interface NegativeScreenExtension {
    /**
     * @return true when there is a negative screen to add
     */
    boolean existsNegativeScreen();

    /**
     * Called when the launcher is created, to add the negative screen to it.
     */
    void addNegativeScreen(Launcher launcher);
}
