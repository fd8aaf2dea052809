/*
 * Checks that bug reports built with BugReport.Builder reach the reporter, judged by the
 * exceptions and keys Crashlytics has recorded. The first test goes through the reporter that
 * BugReportApi hands out. The second builds its own BugReportHub and reports before any reporter
 * is set, expecting the report to be logged only once initialize supplies a FabricBugReporter. The
 * third expects build to throw when the type or the exception is missing.
 */
package com.seltatra.bugreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.seltatra.bugreport.commons.BugReport;
import com.seltatra.bugreport.commons.BugReportHub;
import com.seltatra.bugreport.fabric.FabricBugReporter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BugReportTest {

    /**
     * Returns the newest exception Crashlytics has recorded, or null if the list is empty, so a
     * test sees what its own report produced.
     */
    private static Throwable lastLogged() {
        List<Throwable> logged = Crashlytics.getLoggedExceptions();
        return logged.isEmpty() ? null : logged.get(logged.size() - 1);
    }

    @Test
    public void reportedExceptionReachesTheReporter() {
        Application app = RuntimeEnvironment.getApplication();
        BugReportApi.getReporter().initialize(app);
        IllegalStateException error = new IllegalStateException("decrypt failed: a.jpg");
        BugReport report = new BugReport.Builder().setType("GALLERY_IMPORT").setException(error).build();
        // The extra is added after build; the assertions below expect it to appear as a
        // Crashlytics key next to "type", and next to "PKG", which the test never sets and expects
        // as "DEFAULT".
        report.extras.putString("MSG", "import");

        BugReportApi.getReporter().report(report);

        Throwable logged = lastLogged();
        // assertSame expects the very exception object to be logged, so its message and stack
        // trace match as well.
        assertSame(error, logged);
        assertEquals("decrypt failed: a.jpg", logged.getMessage());
        assertArrayEquals(error.getStackTrace(), logged.getStackTrace());
        assertEquals("GALLERY_IMPORT", Crashlytics.getKeys().get("type"));
        assertEquals("DEFAULT", Crashlytics.getKeys().get("PKG"));
        assertEquals("import", Crashlytics.getKeys().get("MSG"));
    }

    @Test
    public void reportsWaitForTheReporterAndErrorsAreWrapped() {
        BugReportHub hub = new BugReportHub();
        OutOfMemoryError error = new OutOfMemoryError("bitmap");
        hub.report(new BugReport.Builder().setType("OOM").setException(error).build());
        // The hub has no reporter yet, so nothing carrying this error as its cause may have been
        // logged.
        assertTrue(Crashlytics.getLoggedExceptions().stream().noneMatch(t -> t.getCause() == error));

        hub.initialize(RuntimeEnvironment.getApplication(), new FabricBugReporter());

        Throwable logged = lastLogged();
        // An OutOfMemoryError is an Error, not an Exception; the test expects it logged inside a
        // RuntimeException whose cause is the original error.
        assertTrue(logged instanceof RuntimeException);
        assertSame(error, logged.getCause());
    }

    @Test
    public void reportNeedsTypeAndException() {
        assertThrows(IllegalStateException.class,
                () -> new BugReport.Builder().setException(new RuntimeException("x")).build());
        assertThrows(IllegalStateException.class, () -> new BugReport.Builder().setType("T").build());
    }
}
