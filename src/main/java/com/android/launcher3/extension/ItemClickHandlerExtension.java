package com.android.launcher3.extension;

import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;

/**
 * Extension of the click on a workspace shortcut.
 */
public interface ItemClickHandlerExtension {
    /**
     * Called before the launcher starts the shortcut's intent.
     *
     * @return true when the click was handled and the intent must not be started
     */
    boolean onClickAppShortcut(View view, ShortcutInfo shortcut, Launcher launcher);
}
