/*
 * Restyles an AlertDialog's three buttons. Each button that is present loses its text
 * transformation and gets a color: the "enable" color for positive and the "disable" color for
 * negative and neutral.
 */
package com.seltatra.hider.util;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.android.launcher3.R;

public final class DialogButtons {

    public static void applyStyle(Context context, AlertDialog dialog) {
        Button button;
        // getButton returns null for a button the dialog lacks; each check then skips that button
        // instead of throwing.
        button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            // A null transformation method drops any case transform the theme applies, so the
            // label keeps its own casing.
            button.setTransformationMethod(null);
            button.setTextColor(ContextCompat.getColor(context, R.color.dialog_enable_text_color_qz));
        }
        button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTransformationMethod(null);
            button.setTextColor(ContextCompat.getColor(context, R.color.dialog_disable_text_color_qz));
        }
        button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (button != null) {
            button.setTransformationMethod(null);
            button.setTextColor(ContextCompat.getColor(context, R.color.dialog_disable_text_color_qz));
        }
    }
}
