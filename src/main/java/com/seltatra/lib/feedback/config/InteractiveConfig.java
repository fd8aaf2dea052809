package com.seltatra.lib.feedback.config;

/**
 * One feedback channel as the config lists it: its method id (FeedbackChannels) and the channel's
 * info (a link, or a text such as a group number).
 */
public class InteractiveConfig {

    public String method;

    public String info;
}
