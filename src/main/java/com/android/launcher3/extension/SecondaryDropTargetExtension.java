package com.android.launcher3.extension;

import android.view.View;

import com.android.launcher3.ItemInfo;

/**
 * Extension of the launcher's second drop target (uninstall).
 */
public interface SecondaryDropTargetExtension {
    /**
     * @return true when the target is offered for the item
     */
    boolean supportsAccessibilityDrop(ItemInfo info, View view);

    /**
     * Called when the item is dropped on the target.
     */
    void onAccessibilityDrop(View view, ItemInfo item);
}
