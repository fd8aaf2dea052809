package com.seltatra.bugreport;

import android.content.Context;

import com.seltatra.bugreport.commons.BugReport;
import com.seltatra.bugreport.commons.BugReportHub;
import com.seltatra.bugreport.commons.BugReporter;
import com.seltatra.bugreport.fabric.FabricBugReporter;

/**
 * The app's bug reporter. Reports made before initialize are queued by the hub and sent to the
 * Fabric reporter once it is initialized.
 */
public final class BugReportApi {

    private static final BugReportHub hub = new BugReportHub();

    private static final BugReporter reporter = new BugReporter() {
        @Override
        public void initialize(Context context) {
            hub.initialize(context, new FabricBugReporter());
        }

        @Override
        public void flush() {
            hub.flush();
        }

        @Override
        public void report(BugReport report) {
            hub.report(report);
        }
    };

    private BugReportApi() {
    }

    public static BugReporter getReporter() {
        return reporter;
    }
}
