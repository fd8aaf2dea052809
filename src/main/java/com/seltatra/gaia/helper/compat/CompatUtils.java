package com.seltatra.gaia.helper.compat;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.metadata.android.app.ActivityThreadCAG;

/**
 * Checks, before the engine's clients start, that the framework holds the hidden classes the
 * engine reaches through its reflection handles.
 */
public final class CompatUtils {
    private static final String TAG = GaiaConfig.getTagFor(CompatUtils.class);

    private CompatUtils() {
    }

    /**
     * Logs an error when android.app.ActivityThread can't be reached: the guests' hooks then
     * can't be installed on this framework.
     */
    public static void checkCompat() {
        if (ActivityThreadCAG.G.ORG_CLASS() == null) {
            GaiaLog.error(TAG, "framework without android.app.ActivityThread: guest hooks unavailable");
        }
    }
}
