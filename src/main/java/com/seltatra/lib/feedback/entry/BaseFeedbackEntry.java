/*
 * Base for feedback entries: it keeps the interactive config passed at construction and hands it
 * to subclasses through getConfig. The config may be null, and some subclasses check for that
 * before using it.
 */
package com.seltatra.lib.feedback.entry;

import com.seltatra.lib.feedback.FeedbackEntry;
import com.seltatra.lib.feedback.config.InteractiveConfig;

public abstract class BaseFeedbackEntry implements FeedbackEntry {

    private InteractiveConfig config;

    public BaseFeedbackEntry(InteractiveConfig config) {

        this.config = config;
    }

    /**
     * 返回配置实例
     * @return
     */
    protected final InteractiveConfig getConfig() {

        return config;
    }
}
