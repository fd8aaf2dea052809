/*
 * Buffers reports until a BugReporter is installed, then forwards them. initialize stores the
 * reporter, initializes it and replays buffered reports in arrival order. Every method
 * synchronizes on the hub, so a report that races initialize is either buffered and replayed or
 * forwarded directly.
 */
package com.seltatra.bugreport.commons;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BugReportHub {

    private volatile BugReporter reporter;

    private List<BugReport> pendingReports = new ArrayList<>();

    public final synchronized void initialize(Context context, BugReporter reporter) {
        // Only the first call takes effect; later calls ignore both their context and their
        // reporter.
        if (this.reporter == null) {

            this.reporter = reporter;

            this.reporter.initialize(context);

            for (BugReport report : pendingReports) {
                this.reporter.report(report);
            }

            pendingReports.clear();
        }

    }

    public final synchronized void report(BugReport report) {

        if (reporter != null) {
            reporter.report(report);
        } else {
            pendingReports.add(report);
        }
    }

    /**
     * Before initialize this does nothing, and buffered reports stay unsent.
     */
    public final synchronized void flush() {
        if (reporter != null) {
            reporter.flush();
        }
    }
}
