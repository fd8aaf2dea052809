/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3.views;

import android.app.AlertDialog;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.extension.OptionsPopupViewExtension;

import java.util.ArrayList;
import java.util.List;

/** The popup of options that a long press on the workspace opens. */
public class OptionsPopupView {

    /** An entry of the popup and what a tap on it does. */
    public static class OptionItem {
        final CharSequence label;
        final View.OnLongClickListener clickHandler;

        /** The settings entry. */
        public OptionItem(View.OnLongClickListener clickHandler) {
            this.label = "Settings";
            this.clickHandler = clickHandler;
        }
    }

    /** Shows the entries the app's extension gives; nothing when there are none. */
    public static void showDefaultOptions(final Launcher launcher, OptionsPopupViewExtension extension) {
        final List<OptionItem> options = new ArrayList<>();
        if (extension != null) {
            extension.onShowDefaultOptions(launcher, options);
        }
        if (options.isEmpty()) {
            return;
        }
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i).label;
        }
        new AlertDialog.Builder(launcher)
                .setItems(labels, (dialog, which) -> options.get(which).clickHandler.onLongClick(launcher.getWorkspace()))
                .show();
    }
}
