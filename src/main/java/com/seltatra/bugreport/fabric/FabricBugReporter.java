/*
 * Sends BugReports to Crashlytics. initialize runs first, as BugReportHub arranges. Each report
 * then sets its package, type, process name and every extra as string keys before the exception
 * itself is logged.
 */
package com.seltatra.bugreport.fabric;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.seltatra.bugreport.commons.BugReport;
import com.seltatra.bugreport.commons.BugReporter;

import io.fabric.sdk.android.d;

public class FabricBugReporter implements BugReporter {
    private static final String TAG = "b";

    @Override
    public final void initialize(Context context) {
        Log.d(TAG, "init fabric bug reporter");
        d.a(new d.a(context).a(new Crashlytics()).a().b());
    }

    @Override
    public final void flush() {
        try {
            // flush sends nothing itself. It only blocks the calling thread for up to 500 ms, and
            // an interrupt ends the wait early.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void report(BugReport report) {
        Crashlytics.setString("PKG", report.packageName);
        Crashlytics.setString("type", report.type);
        Crashlytics.setString("PROCESS_NAME", report.processName);
        if (report.extras != null) {
            for (String key : report.extras.keySet()) {
                // String.valueOf turns a null extra into the text "null" and any other value into
                // its toString form.
                Crashlytics.setString(key, String.valueOf(report.extras.get(key)));
            }
        }
        // The keys are set before this call so that they accompany the logged exception.
        Crashlytics.logException(report.exception.getException());
        Log.e(TAG, "upload to Crashlytics over", report.exception.getException());
    }
}
