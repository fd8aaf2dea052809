package com.android.launcher3.extension;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

/**
 * Extension of the launcher's remove drop target.
 */
public interface DeleteDropTargetExtension {
    /**
     * @return true when the item may be removed from the workspace
     */
    boolean supportsDrop(ItemInfo info);

    /**
     * Called when the item is dropped on the target, before the launcher removes it.
     */
    void onDrop(Launcher launcher, ItemInfo info);
}
