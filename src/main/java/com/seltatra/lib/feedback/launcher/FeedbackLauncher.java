package com.seltatra.lib.feedback.launcher;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.android.launcher3.R;

/**
 * Shows a feedback channel's info (for example a group number to join) so the user can copy it.
 */
public final class FeedbackLauncher {

    private FeedbackLauncher() {
    }

    /**
     * Shows info in a dialog whose copy button puts it on the clipboard. context must be an
     * Activity.
     */
    public static void launch(final Context context, final String info) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.feedback_default_title)
                .setMessage(info)
                .setPositiveButton(R.string.feedback_copy, (dialog, which) -> {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("feedback", info));
                    Toast.makeText(context, R.string.feedback_copied, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
