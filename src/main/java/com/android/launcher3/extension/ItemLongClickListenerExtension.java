package com.android.launcher3.extension;

import android.view.View;

/**
 * Extension of the long click on an item's view; the view's tag is the item.
 */
public interface ItemLongClickListenerExtension {
    /**
     * @return true when the long click was handled
     */
    boolean onLongClick(View view);
}
