/*
 * Drives the negative screen with synthetic touches. A rightward drag on the workspace adds a
 * MinusOneScreenView to the window and moves the workspace by the screen's progress. Releasing
 * settles the screen at 0 and the workspace one full width to the right. A leftward drag and
 * release on the screen brings the workspace back to 0 and removes the view from the window. Views
 * are found through Robolectric's shadow window manager, and after every move or release the main
 * looper runs for 500 ms.
 */
package com.seltatra.hider.negativescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerImpl;

import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.seltatra.hider.AppStart;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The negative screen: a swipe right on the first screen scrolls it in over the launcher. */
@RunWith(RobolectricTestRunner.class)
public class NegativeScreenOverlayTest {

    @Test
    public void swipeRightOpensAndSwipeLeftClosesTheNegativeScreen() throws Exception {
        Launcher launcher = (Launcher) AppStart.open(AppStart.startIntent()).get(0);
        idle();
        Workspace workspace = launcher.getWorkspace();
        // The width is read after idling, once the workspace has been laid out.
        int width = workspace.getWidth();

        // Every event of one gesture shares this down time.
        long t = SystemClock.uptimeMillis();
        // For a width of 1080, the drag passes x = 10, 270, 360 and 810.
        drag(workspace, t, 10, width / 4, width / 3, width * 3 / 4);
        MinusOneScreenView screen = findScreen(launcher);
        assertEquals(View.VISIBLE, screen.getVisibility());
        // the progress the screen reports moves the workspace aside
        assertTrue(workspace.getTranslationX() > 0 && workspace.getTranslationX() < width);
        release(workspace, t, width * 3 / 4);
        // Positions are allowed 0.5 px of tolerance.
        assertEquals(0f, screen.getTranslationX(), 0.5f);
        assertEquals(width, workspace.getTranslationX(), 0.5f);

        t = SystemClock.uptimeMillis();
        // The leftward drag on the screen starts at width-10, passes the middle and ends at x 10.
        drag(screen, t, width - 10, width / 2, 10);
        release(screen, t, 10);
        assertEquals(0f, workspace.getTranslationX(), 0.5f);
        // The closed screen is no longer among the window manager's views.
        assertFalse(windowViews(launcher).contains(screen));
    }

    /** Touches down at the first x and moves through the others, 100 ms apart. */
    private static void drag(View view, long downTime, int... xs) {
        // Every event uses y 300 and a meta state of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, xs[0], 300, 0));
        for (int i = 1; i < xs.length; i++) {
            // Each move is stamped 100 ms after the previous one, which gives the gesture its
            // speed.
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 100 * i, MotionEvent.ACTION_MOVE, xs[i], 300, 0));
            idle();
        }
    }

    private static void release(View view, long downTime, int x) {
        // The release is stamped with the current uptime, not on the 100 ms grid of the moves.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 300, 0));
        idle();
    }

    private static MinusOneScreenView findScreen(Launcher launcher) {
        for (View view : windowViews(launcher)) {
            if (view instanceof MinusOneScreenView) return (MinusOneScreenView) view;
        }
        throw new AssertionError("negative screen not shown");
    }

    private static List<View> windowViews(Launcher launcher) {
        // The window manager is cast to WindowManagerImpl so that its Robolectric shadow can be
        // extracted.
        ShadowWindowManagerImpl windowManager = Shadow.extract((WindowManagerImpl) launcher.getWindowManager());
        return windowManager.getViews();
    }

    private static void idle() {
        // Running the looper for 500 ms of simulated time lets scheduled animation frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
