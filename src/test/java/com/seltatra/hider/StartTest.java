/*
 * Checks the program's start as a device runs it: the manifest's Application is HiderApplication,
 * the first screen opened from the start intent is not finishing, and a non-empty PNG of it was
 * written.
 */
package com.seltatra.hider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void start() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HiderApplication);
        List<Activity> screens = AppStart.open(AppStart.startIntent());
        Activity first = screens.get(0);
        assertFalse(first.isFinishing());
        String name = first.getClass().getName();
        // Rebuilds the file name shot uses, the class name after its last dot, so a.b.Launcher is
        // looked for as target/screens/Launcher.png.
        assertTrue(new File("target/screens/" + name.substring(name.lastIndexOf('.') + 1) + ".png").length() > 0);
    }
}
