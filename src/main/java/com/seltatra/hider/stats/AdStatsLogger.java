package com.seltatra.hider.stats;

import android.content.Context;

import com.seltatra.hider.di.AppComponentHolder;

/**
 * Logs the app's ad and guest-app events through the app's analytics.
 */
public final class AdStatsLogger {

    private static final AdStatsLogger INSTANCE = new AdStatsLogger();

    private AdStatsLogger() {
    }

    public static AdStatsLogger getInstance() {
        return INSTANCE;
    }

    /**
     * The user tapped the ad of the app pkg.
     */
    public static void logAdClick(Context context, String pkg) {
        AppComponentHolder.getComponent().getLoggerFactory().createLogger(context, "ad_click")
                .putString("pkg", pkg).log();
    }

    /**
     * The downloaded app pkg of an ad was handed to the installer.
     */
    public static void logAdInstall(Context context, String pkg) {
        AppComponentHolder.getComponent().getLoggerFactory().createLogger(context, "ad_install")
                .putString("pkg", pkg).log();
    }

    /**
     * A guest app was added to the vault.
     */
    public static void logInstall(Context context, String pkg, boolean success) {
        AppComponentHolder.getComponent().getLoggerFactory().createLogger(context, "app_install")
                .putString("pkg", pkg).putBoolean("success", success).log();
    }

    /**
     * A guest app was removed from the vault.
     */
    public static void logUninstall(Context context, String pkg, boolean success) {
        AppComponentHolder.getComponent().getLoggerFactory().createLogger(context, "app_uninstall")
                .putString("pkg", pkg).putBoolean("success", success).log();
    }

    /**
     * A guest app is launched, with the ABIs it supports and the helper app that may run it.
     */
    public final void logLaunch(Context context, String pkg, boolean only64bit, boolean only32bit, String helperPkg) {
        AppComponentHolder.getComponent().getLoggerFactory().createLogger(context, "app_launch")
                .putString("pkg", pkg).putBoolean("only_64bit", only64bit).putBoolean("only_32bit", only32bit)
                .putString("helper", helperPkg).log();
    }

    /**
     * A guest app needs the helper app, which is not ready.
     */
    public final void logHelperRequired(Context context, String pkg) {
        AppComponentHolder.getComponent().getLoggerFactory().createLogger(context, "app_helper_required")
                .putString("pkg", pkg).log();
    }
}
