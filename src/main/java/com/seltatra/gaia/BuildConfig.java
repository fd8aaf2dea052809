package com.seltatra.gaia;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.seltatra.gaia";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 20000;
    public static final String VERSION_NAME = "2.0.0";
    public static final boolean FEATURE_FLAG_G = false;
    public static final boolean FEATURE_FLAG_H = false;
    public static final boolean FEATURE_FLAG_I = false;
    public static final boolean FEATURE_FLAG_J = true;
    public static final boolean FEATURE_FLAG_K = false;
    public static final boolean FEATURE_FLAG_L = false;
    public static final boolean FEATURE_FLAG_M = true;
    public static final boolean FEATURE_FLAG_N = false;
    public static final String HIDER_PACKAGE = "com.calculator.vault.hider.hider32helper";
    public static final String HIDER64_PACKAGE = "com.app.calculator.vault.hider";
    public static final String HIDER_PACKAGE_64 = "com.calculator.vault.hider.hider64helper";
    public static final int TARGET_SDK = 1;
    public static final int MIN_SDK = 0;
    public static final String SIGNATURE_HASH = "8C:21:1F:6F:98:56:42:03:8D:BC:E8:22:31:1F:29:CB";
    public static final boolean FEATURE_FLAG_U = false;
}
