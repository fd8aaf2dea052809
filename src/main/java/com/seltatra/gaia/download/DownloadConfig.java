package com.seltatra.gaia.download;

/**
 * Settings of the helper and library downloads; the log tag their messages go under.
 */
public final class DownloadConfig {
    public static final String TAG = "asdf-Download";

    private DownloadConfig() {
    }
}
