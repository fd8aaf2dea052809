/*
 * Reports that a negative screen exists and hands the work of adding it to the launcher to the
 * shared NegativeScreenManager instance.
 */
package com.seltatra.hider.launcher;

import com.android.launcher3.Launcher;
import com.android.launcher3.extension.NegativeScreenExtension;
import com.seltatra.hider.negativescreen.NegativeScreenManager;

public final class NegativeScreenHook implements NegativeScreenExtension {
    @Override
    public boolean existsNegativeScreen() {
        return true;
    }

    @Override
    public void addNegativeScreen(Launcher launcher) {
        NegativeScreenManager.getInstance().addToLauncher(launcher);
    }
}
