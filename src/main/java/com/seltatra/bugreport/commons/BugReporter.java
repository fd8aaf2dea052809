package com.seltatra.bugreport.commons;

import android.content.Context;

/**
 * Sends bug reports to a crash reporting service.
 */
public interface BugReporter {
    void initialize(Context context);

    void flush();

    void report(BugReport report);
}
