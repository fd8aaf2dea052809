/*
 * A feedback entry with the default title and the info icon; performing it hands the config's info
 * string to FeedbackLauncher.
 */
package com.seltatra.lib.feedback.entry;

import android.content.Context;

import com.seltatra.lib.feedback.FeedbackResources;
import com.seltatra.lib.feedback.config.InteractiveConfig;
import com.seltatra.lib.feedback.launcher.FeedbackLauncher;

public final class InfoFeedbackEntry extends ResourceFeedbackEntry {

    public InfoFeedbackEntry(InteractiveConfig config) {

        super(config, FeedbackResources.StringIds.feedback_default_title, FeedbackResources.StringIds.feedback_default_summary, FeedbackResources.DrawableIds.ic_feedback_info);
    }

    @Override
    public final void perform(Context context) {

        // Does nothing when either the config or its info string is missing, so the launcher is
        // never called with null.
        InteractiveConfig config = getConfig();
        if (config == null) {
            return;
        }

        if (config.info == null) {
            return;
        }

        FeedbackLauncher.launch(context, config.info);
    }

    @Override
    public final String getSummary(Context context) {

        return null;
    }
}
