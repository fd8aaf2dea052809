package com.seltatra.hider.module.commons;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * A launcher module: an item on the workspace, with a name and an icon, that does something when
 * the user opens it.
 */
public interface BaseModule {
    void setModuleId(String moduleId);

    String getModuleId();

    String getName();

    Drawable getIcon();

    /**
     * Called when the user opens the module from the launcher.
     */
    void onLaunch(Activity activity);
}
