package com.seltatra.gaia.client.core;

import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GuestAppInfo;

import java.util.List;

/**
 * Receives the engine's app events, as AppManager's observer hands them on: the apps loaded at
 * registration, install/uninstall progress, and guest packages added, replaced or removed.
 */
public interface ClientCallback {
    void onAppsLoaded(List<GuestAppInfo> installedApps, List<AppProceedInfo> proceedingApps, Throwable tr);

    void onStartProceed(AppProceedInfo appProceedInfo);

    void onFinishProceed(AppProceedInfo appProceedInfo);

    void onLoadedPkgAdded(GuestAppInfo guestAppInfo);

    void onLoadedPkgReplaced(GuestAppInfo guestAppInfo);

    void onLoadedPkgRemoved(String pkgName);
}
