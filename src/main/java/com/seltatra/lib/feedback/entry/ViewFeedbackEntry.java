/*
 * A feedback entry with the view title and icon; performing it opens the config's info string with
 * ACTION_VIEW, and returns silently when the config or its info string is missing.
 */
package com.seltatra.lib.feedback.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seltatra.lib.feedback.FeedbackResources;
import com.seltatra.lib.feedback.config.InteractiveConfig;

public final class ViewFeedbackEntry extends ResourceFeedbackEntry {

    public ViewFeedbackEntry(InteractiveConfig config) {

        super(config, FeedbackResources.StringIds.feedback_view_title, FeedbackResources.StringIds.feedback_view_summary, FeedbackResources.DrawableIds.ic_feedback_view);
    }

    @Override
    public final void perform(Context context) {

        InteractiveConfig config = getConfig();
        if (config == null) {
            return;
        }

        if (config.info == null) {
            return;
        }

        // No flags are set and startActivity is not wrapped, so if no app handles the URI, the
        // exception reaches the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.info));
        context.startActivity(intent);
    }

    @Override
    public final String getSummary(Context context) {

        return null;
    }
}
