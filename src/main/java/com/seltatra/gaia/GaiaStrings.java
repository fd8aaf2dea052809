package com.seltatra.gaia;

import com.app.calculator.vault.hider.R;

/**
 * Resource ids of the gaia engine, kept apart from the app's R so that the engine names them in
 * one place.
 */
public final class GaiaStrings {

    private GaiaStrings() {
    }

    public static final class string {
        public static final int state_depend_system_missing = R.string.gaia_state_depend_system_missing;
        public static final int state_need_relocate = R.string.gaia_state_need_relocate;
        public static final int state_need_reinstall = R.string.gaia_state_need_reinstall;
        public static final int state_helper_missing = R.string.gaia_state_helper_missing;
        public static final int state_package_damaged = R.string.gaia_state_package_damaged;
        public static final int state_need_migrating = R.string.gaia_state_need_migrating;
        public static final int package_damaged = R.string.gaia_package_damaged;
        /** Takes the existing package name, the new package name and the APK path. */
        public static final int package_name_mismatch = R.string.gaia_package_name_mismatch;
        public static final int package_installing = R.string.gaia_package_installing;
        public static final int install_failed = R.string.gaia_install_failed;
        public static final int apk_parse_failed = R.string.gaia_apk_parse_failed;
        public static final int abi_not_supported = R.string.gaia_abi_not_supported;
        public static final int helper_not_installed = R.string.gaia_helper_not_installed;
        public static final int helper_not_started = R.string.gaia_helper_not_started;
        public static final int disk_no_space = R.string.gaia_disk_no_space;
        public static final int chooser_default_title = R.string.gaia_chooser_default_title;
        public static final int observe_notification_title = R.string.gaia_observe_notification_title;
        public static final int observe_notification_text = R.string.gaia_observe_notification_text;
    }

    public static final class style {
        /** The translucent theme the commons library gives a screen that only asks for permissions. */
        public static final int permissionTheme = R.style.commons_permission_theme;
    }

    public static final class drawable {
        public static final int daemon_notification_icon = R.drawable.gaia_daemon_notification_icon;
        public static final int observe_notification_icon = R.drawable.gaia_observe_notification_icon;
    }

    public static final class layout {
        public static final int daemon_notification_layout = R.layout.gaia_daemon_notification_layout;
    }
}
