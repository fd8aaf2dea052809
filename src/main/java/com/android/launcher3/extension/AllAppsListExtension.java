package com.android.launcher3.extension;

import com.android.launcher3.AppInfo;

/**
 * Extension of the list of the device's apps, called on the launcher's model thread.
 */
public interface AllAppsListExtension {
    /**
     * Called when an app the app filter shows enters the list.
     */
    void onAppAdded(AppInfo app);

    /**
     * Called when an app leaves the list.
     */
    void onAppRemoved(AppInfo app);
}
