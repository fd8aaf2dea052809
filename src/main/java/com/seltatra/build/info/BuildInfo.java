/*
 * Compile-time build settings, kept as public static final constants that other code reads without
 * creating an instance.
 */
package com.seltatra.build.info;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String NATIVE_LIBRARY = "com.seltatra.opt.gaia.native64bit";
    public static final String BUILD_TYPE = "release";
    public static final String EMPTY = "";
    public static final int TIMEOUT_MS = 10000;
    public static final String VERSION_NAME = "1.0.0";
}
