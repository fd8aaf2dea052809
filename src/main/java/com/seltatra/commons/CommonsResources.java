package com.seltatra.commons;

/**
 * Resource ids of the commons library that other parts use.
 */
public final class CommonsResources {

    private CommonsResources() {
    }

    public static final class style {
        /** Translucent theme of a screen that only asks for permissions. */
        public static final int permissionTheme = R.style.commons_permission_theme;
    }
}
