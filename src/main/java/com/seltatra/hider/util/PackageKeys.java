package com.seltatra.hider.util;

/**
 * The package names that the app's own workspace items carry in their component: a hidden guest
 * app's shortcut ({@code toShortcutPkg}) and a launcher module ({@code encode}). Each form keeps
 * the original name after its prefix, so it can be told apart and read back.
 */
public final class PackageKeys {

    private static final String SHORTCUT_PREFIX = "hider.shortcut.";
    private static final String MODULE_PREFIX = "hider.module.";

    private PackageKeys() {
    }

    /**
     * The component package of the shortcut that launches the guest app pkg.
     */
    public static String toShortcutPkg(String pkg) {
        return SHORTCUT_PREFIX + pkg;
    }

    /**
     * Whether pkg is a guest app's shortcut package.
     */
    public static boolean isShortcutPkg(String pkg) {
        return pkg != null && pkg.startsWith(SHORTCUT_PREFIX);
    }

    /**
     * The guest app's package of a shortcut package.
     */
    public static String toGuestPkg(String shortcutPkg) {
        return shortcutPkg.substring(SHORTCUT_PREFIX.length());
    }

    /**
     * The component package of the workspace item of the module moduleId.
     */
    public static String encode(String moduleId) {
        return MODULE_PREFIX + moduleId;
    }

    /**
     * Whether pkg is a module's package.
     */
    public static boolean isModulePkg(String pkg) {
        return pkg != null && pkg.startsWith(MODULE_PREFIX);
    }

    /**
     * The module id of a module's package.
     */
    public static String decode(String modulePkg) {
        return modulePkg.substring(MODULE_PREFIX.length());
    }
}
