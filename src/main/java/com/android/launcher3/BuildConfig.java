package com.android.launcher3;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.app.calculator.vault.hider";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "vault";
    public static final int VERSION_CODE = 209016;
    public static final String VERSION_NAME = "2.6.8_534bb8db1";
    public static final boolean DEBUG_HIDER = false;
    public static final String AUTH_LAUNCHER3_SETTINGS = "com.app.calculator.vault.hider.provider.launcher3.settings";
    public static final boolean WITH_SYSTEM_SHORTCUTS = false;
    public static final int DEFAULT_HIDE_FROM_RECENT = 0;
    public static final boolean ENABLE_SPLASH_FINISH_WHEN_LEFT = true;
    public static final boolean ENABLE_SPLASH_OTHER = false;
    public static final boolean DEFAULT_ENABLE_SYSTEM_SHORTCUTS = false;
    public static final boolean ENABLE_TIPS_FOR_LAUNCHER_PLUS_BUTTON = true;
    public static final boolean ENABLE_LAUNCH_TIP_SECONDARY_BUTTON = true;
    public static final boolean SHOW_COMPLETE_HIDE_TIP_DIALOG = true;
    public static final boolean SKIP_LOAD_ALLAPPS = false;
    public static final boolean HOST_SPLASH_ADS = true;
    public static final int HOST_SPLASH_ADS_FREQUENCY = 2;
    public static final boolean INSTALL_GUEST_TO_OS_FROM_APK = false;
    public static final boolean ENABLE_GUEST_VAULT = true;
    public static final String GALLERY_PROVERSION_PKG = "com.seltatra.hide.gallery";
    public static final boolean ENABLE_VAULT_TASK_DESCRIPTOR = true;
    public static final boolean NO_ITEM_OF_UNPROTECT = true;
    public static final boolean NEED_SHOW_PRIVATE_POLICY_DIALOG = false;
    public static final String GALLERY_STORAGE_PATH_ON_SDCARD = "/valtGallery";
    public static final boolean ENABLE_IAB = false;
    public static final boolean ENABLE_NO_ADS = false;
    public static final boolean NATIVE_VAULT_PROTECTION = true;
    public static final boolean WINDOW_FLAG_SECURE = true;
    public static final boolean LINK_VAULT_WITH_EXCLUDE_FROM_RECENT = false;
    public static final boolean ENABLE_SYSTEM_WALLPAPER = false;
    public static final boolean LINK_VAULT_WITH_ICON = true;
    public static final boolean MAINBOARD_BANNER_AD_FLAG = false;
    public static final boolean SHOW_TIPS_WHEN_LAUNCHER_GUEST = true;
    public static final boolean ENABLE_MINUS_SCREEN = true;
    public static final boolean ENABLE_BIG_SKIP = false;
    public static final boolean GOTO_STORE_PLAY_FIRST = true;
    public static final boolean ENABLE_ICON_AD_FOR_PHOTO_HIDER = true;
    public static final boolean ENABLE_ICON_AD_FOR_APP_BROWSER = true;

    /**
     * Whether to use Unified Native ad on the host splash page.
     */
    public static final Boolean USE_UNIFIED_NATIVE_AD_FOR_SPLASH = true;

    public static final com.android.launcher3.LauncherState LAUNCHER_INITIAL_STATE = com.android.launcher3.LauncherState.NORMAL;
    public static final boolean WORKSPACE_INDICATOR_AUTOHIDE = true;
    public static final boolean ENSURE_SHORTCUT_FOR_GUEST = true;

    public BuildConfig() {
    }
}
