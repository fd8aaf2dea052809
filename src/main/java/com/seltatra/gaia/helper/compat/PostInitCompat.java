package com.seltatra.gaia.helper.compat;

import com.seltatra.gaia.GaiaConfig;

/**
 * Platform steps run once the supervisor's services are up.
 */
public final class PostInitCompat {

    private PostInitCompat() {
    }

    /**
     * Reads whether this process runs a 64-bit VM, for the bitness queries of GaiaConfig.
     */
    public static void run() {
        GaiaConfig.detect64BitVm();
    }
}
