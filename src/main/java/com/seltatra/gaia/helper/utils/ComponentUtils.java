package com.seltatra.gaia.helper.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.PackageManagerClient;

/**
 * Components and intents as the engine sorts them: the host's own, internal operations, guest
 * components the guest disabled at runtime.
 */
public final class ComponentUtils {

    private ComponentUtils() {
    }

    public static ComponentName toComponentName(ComponentInfo info) {
        return new ComponentName(info.packageName, info.name);
    }

    /** The component's process: its own processName, else its package's. */
    public static String getProcessName(ComponentInfo info) {
        if (info.processName != null) {
            return info.processName;
        }
        return info.applicationInfo != null && info.applicationInfo.processName != null
                ? info.applicationInfo.processName : info.packageName;
    }

    /** A manifest class name made full: ".Foo" and "Foo" are taken inside the package. */
    public static String resolveClassName(String packageName, String className) {
        if (className.startsWith(".")) {
            return packageName + className;
        }
        return className.indexOf('.') < 0 ? packageName + "." + className : className;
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

    /** An operation the engine sends itself, addressed to GaiaConfig.INVALID_PACKAGE. */
    public static boolean isInternalIntent(Intent intent) {
        return intent != null && GaiaConfig.INVALID_PACKAGE.equals(intent.getPackage());
    }

    /** An intent for a component of the host app (or its helper) itself. */
    public static boolean isHostIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        return component != null ? isHostComponent(component) : GaiaConfig.isHelperPackage(intent.getPackage());
    }

    public static boolean isHostComponent(ComponentName component) {
        return component != null && GaiaConfig.isHelperPackage(component.getPackageName());
    }

    /** A guest component the guest disabled through setComponentEnabledSetting. */
    public static boolean isRuntimeDisabled(Intent intent) {
        ComponentName component = intent == null ? null : intent.getComponent();
        return component != null && PackageManagerClient.getInstance().getComponentEnabledState(component)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * Refuses a bind to another package's service that is not exported, as the platform does,
     * with a SecurityException.
     */
    public static void checkServiceInfo(ServiceInfo info) {
        if (!info.exported && !info.packageName.equals(GaiaCore.get().getCurrentPackage())) {
            throw new SecurityException("Not allowed to bind to service " + toComponentName(info));
        }
    }
}
