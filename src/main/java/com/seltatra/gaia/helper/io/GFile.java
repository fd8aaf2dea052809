package com.seltatra.gaia.helper.io;

import com.seltatra.gaia.GaiaConfig;

import java.io.File;

/**
 * A file of the engine's storage. The engine's files live in the host app's data directory; a
 * guest run by the 32-bit helper keeps them in the helper's data directory (the mirror), which
 * has the same layout under the helper's package name.
 */
public class GFile extends File {

    public GFile(String path) {
        super(path);
    }

    public GFile(File parent, String child) {
        super(parent, child);
    }

    /**
     * Whether the path lies in the helper's (mirror) data directory.
     */
    public final boolean isMirror() {
        return isUnderPackage(GaiaConfig.HIDER32_HELPER_PACKAGE);
    }

    /**
     * Whether the path lies outside both data directories, in a place an older version used.
     */
    public final boolean isLegacy() {
        return !isMirror() && !isUnderPackage(GaiaConfig.HIDER_PACKAGE);
    }

    private boolean isUnderPackage(String pkg) {
        return getAbsolutePath().contains("/" + pkg);
    }
}
