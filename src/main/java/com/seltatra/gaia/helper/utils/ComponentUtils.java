package com.seltatra.gaia.helper.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ComponentInfo;

/**
 * Helpers for guest components and the intents that name them.
 */
public final class ComponentUtils {

    private ComponentUtils() {
    }

    public static ComponentName toComponentName(ComponentInfo info) {
        return new ComponentName(info.packageName, info.name);
    }

    /**
     * Null equals only null.
     */
    public static boolean isSameComponent(ComponentName a, ComponentName b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean hasDataUri(Intent intent) {
        return intent != null && intent.getData() != null;
    }

    /**
     * The component's own process, else its application's, else the package name.
     */
    public static String getProcessName(ComponentInfo info) {
        if (info.processName != null) {
            return info.processName;
        }
        if (info.applicationInfo != null && info.applicationInfo.processName != null) {
            return info.applicationInfo.processName;
        }
        return info.packageName;
    }

    /**
     * A manifest class name as written (".Main", "Main" or full) made full.
     */
    public static String resolveClassName(String packageName, String className) {
        if (className.startsWith(".")) {
            return packageName + className;
        }
        if (className.indexOf('.') < 0) {
            return packageName + "." + className;
        }
        return className;
    }
}
