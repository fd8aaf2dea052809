/*
 * Returns the shared BugReporter by delegating to BugReportApi.getReporter().
 */
package com.seltatra.hider.di;

import com.seltatra.bugreport.BugReportApi;
import com.seltatra.bugreport.commons.BugReporter;

public final class BugReportCommons {

    private static BugReporter getCommons() {
        return BugReportApi.getReporter();
    }

}
