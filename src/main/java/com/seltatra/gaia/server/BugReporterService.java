package com.seltatra.gaia.server;

import android.os.Binder;

/**
 * The supervisor's "bug_reporter" service: the binder guests reach it by. No guest calls into it yet.
 */
public final class BugReporterService extends Binder {
    private static BugReporterService instance;

    public static synchronized BugReporterService get() {
        if (instance == null) {
            instance = new BugReporterService();
        }
        return instance;
    }
}
