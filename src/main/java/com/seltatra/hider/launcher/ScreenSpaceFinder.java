package com.seltatra.hider.launcher;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.Workspace;

import java.util.ArrayList;

/**
 * Finds a free 1x1 cell on the launcher's desktop for a new item: on the screens in their order,
 * or on one pinned screen, adding a screen at the end when all are full.
 */
public final class ScreenSpaceFinder {
    private final Launcher launcher;
    private final Workspace workspace;
    private long container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
    private int screenIndex = 0;
    private boolean screenOnly = false;
    private long currentScreenId = -1;
    private CellLayout currentCellLayout;

    public ScreenSpaceFinder(Launcher launcher) {
        this.launcher = launcher;
        this.workspace = launcher.getWorkspace();
    }

    public void setContainer(long container) {
        this.container = container;
    }

    /**
     * Starts the search on the screen at the index; with onlyThisScreen, no other screen is tried.
     */
    public void setScreenStrategy(int screenIndex, boolean onlyThisScreen) {
        this.screenIndex = screenIndex;
        this.screenOnly = onlyThisScreen;
    }

    /**
     * @param xy receives the free cell's x and y
     * @return false when no cell was found
     */
    public boolean findSpace(int[] xy) {
        ArrayList<Long> screens = realScreens();
        for (int i = screenIndex; ; i++) {
            while (i >= screens.size()) {
                if (screenOnly && i > screenIndex) {
                    return false;
                }
                workspace.addExtraEmptyScreen();
                if (workspace.commitExtraEmptyScreen() == -1) {
                    return false;
                }
                screens = realScreens();
            }
            CellLayout layout = launcher.getCellLayout(container, screens.get(i));
            if (layout != null && layout.findCellForSpan(xy, 1, 1)) {
                currentScreenId = screens.get(i);
                currentCellLayout = layout;
                return true;
            }
            if (screenOnly) {
                return false;
            }
        }
    }

    private ArrayList<Long> realScreens() {
        ArrayList<Long> screens = new ArrayList<>(workspace.getScreenOrder());
        screens.remove(Workspace.EXTRA_EMPTY_SCREEN_ID);
        return screens;
    }

    public long getContainer() {
        return container;
    }

    public long getCurrentScreenId() {
        return currentScreenId;
    }

    public CellLayout getCurrentCellLayout() {
        return currentCellLayout;
    }
}
