/*
 * Checks where new shortcuts land on the launcher's workspace. The first test places shortcuts
 * through the guest-app sync path until every free cell of the first screen is used, and checks
 * that each lands later in reading order than the one before. The next shortcut must then go to a
 * second screen, and a finder held to the full first screen must report no space without adding a
 * screen. The second test steps EmptyCellFinder through the bottom-right cell of the first screen
 * and then along the bottom row of a new screen. Between steps it occupies each found cell by
 * writing the item to the database and adding its view.
 */
package com.seltatra.hider.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Workspace;
import com.seltatra.hider.install.GuestAppSyncManager;
import com.seltatra.hider.workspace.CellFinder;
import com.seltatra.hider.workspace.EmptyCellFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where new items go on the launcher's desktop. */
@RunWith(RobolectricTestRunner.class)
public class PlacementTest {

    @Test
    public void newShortcutsFillTheFirstScreenRowByRowThenGoToANewScreen() throws Exception {
        Launcher launcher = LauncherJobsTest.openUnlocked();
        Workspace workspace = launcher.getWorkspace();
        long first = workspace.getScreenOrder().get(0);
        CellLayout firstScreen = workspace.getScreenWithId(first);
        // Free cells are the grid's cell count minus the views already on the screen; for example,
        // a 4x5 grid holding 3 views gives 17 placements.
        int free = firstScreen.getCountX() * firstScreen.getCountY() - firstScreen.getChildCount();
        // Starting at -1 lets a first item at (0,0) pass the same-row check cellX > lastX.
        int lastX = -1;
        int lastY = 0;
        for (int i = 0; i < free; i++) {
            ShortcutInfo item = place(launcher, i);
            assertEquals(first, item.screenId);
            // Reading order means a lower row, or the same row further right; for example, (0,1)
            // after (3,0) passes through the first clause.
            assertTrue(item.cellY > lastY || item.cellY == lastY && item.cellX > lastX);
            lastX = item.cellX;
            lastY = item.cellY;
        }
        // the screen is full: the next one goes to the top left of a screen added at the end
        ShortcutInfo next = place(launcher, free);
        // The overflow adds exactly one screen, giving two in the screen order.
        assertEquals(2, workspace.getScreenOrder().size());
        assertEquals(workspace.getScreenOrder().get(1).longValue(), next.screenId);
        assertEquals(0, next.cellX);
        assertEquals(0, next.cellY);

        // kept to the full first screen, there is no space and no screen is added
        ScreenSpaceFinder pinned = new ScreenSpaceFinder(launcher);
        pinned.setScreenStrategy(0, true);
        // Only the boolean result of findSpace is checked; the two-element array is just the
        // buffer it is handed.
        assertFalse(pinned.findSpace(new int[2]));
        // Still two screens, so the failed search added none.
        assertEquals(2, workspace.getScreenOrder().size());
    }

    @Test
    public void emptyCellFinderTakesTheFirstScreensLastCellThenNewScreensBottomRows() throws Exception {
        Launcher launcher = LauncherJobsTest.openUnlocked();
        Workspace workspace = launcher.getWorkspace();
        // The getters below are read only after findCell has returned true.
        CellFinder finder = new EmptyCellFinder(launcher);
        assertTrue(finder.findCell());
        CellLayout firstScreen = finder.getCellLayout();
        assertEquals(workspace.getScreenOrder().get(0).longValue(), finder.getScreenId());
        // The first proposal is the bottom-right cell, at (countX-1, countY-1).
        assertEquals(firstScreen.getCountX() - 1, finder.getCellX());
        assertEquals(firstScreen.getCountY() - 1, finder.getCellY());
        // asked again, the same cell until it is taken
        assertTrue(finder.findCell());
        assertEquals(firstScreen.getCountX() - 1, finder.getCellX());

        // Occupying the found cell in both the database and the workspace forces the next findCell
        // to move on.
        occupy(launcher, finder, 0);
        assertTrue(finder.findCell());
        // With the first screen's last cell taken, the finder goes to the second screen in the
        // order and starts at column 0 of the bottom row.
        assertEquals(workspace.getScreenOrder().get(1).longValue(), finder.getScreenId());
        assertEquals(0, finder.getCellX());
        assertEquals(firstScreen.getCountY() - 1, finder.getCellY());
        occupy(launcher, finder, 1);
        assertTrue(finder.findCell());
        // The next free cell is one column to the right on the same bottom row.
        assertEquals(1, finder.getCellX());
        // Filling a cell on the new screen did not add a third screen.
        assertEquals(2, workspace.getScreenOrder().size());
    }

    /** Puts a new shortcut on the desktop as the guest app sync does. */
    private static ShortcutInfo place(Launcher launcher, int n) {
        ShortcutInfo item = shortcut(n);
        // ensureShortcut picks the position and writes it into the item, which is why the caller
        // reads screenId, cellX and cellY from the returned object.
        GuestAppSyncManager.ensureShortcut(launcher, launcher.getModel(), item, -1);
        return item;
    }

    private static void occupy(Launcher launcher, CellFinder finder, int n) {
        ShortcutInfo item = shortcut(n);
        // The database write comes first, with the finder's container, screen and cell; the view
        // is then added to the workspace for the same item.
        launcher.getModelWriter().addOrMoveItemInDatabase(item, finder.getContainer(), finder.getScreenId(),
                finder.getCellX(), finder.getCellY());
        launcher.getWorkspace().addInScreen(launcher.createShortcut(finder.getCellLayout(), item), item);
    }

    private static ShortcutInfo shortcut(int n) {
        ShortcutInfo item = new ShortcutInfo();
        item.title = "App " + n;
        // Each n gets its own component, so no two test shortcuts share a package.
        item.intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.app" + n, "Main"));
        return item;
    }
}
