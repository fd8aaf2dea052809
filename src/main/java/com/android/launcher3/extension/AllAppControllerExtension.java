package com.android.launcher3.extension;

import android.view.ViewGroup;

/**
 * Extension of the all-apps panel.
 */
public interface AllAppControllerExtension {
    /**
     * Called when the panel opens or closes.
     */
    void onVisibilityChanged(ViewGroup container, boolean visible);
}
