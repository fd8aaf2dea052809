/*
 * Finds a free single desktop cell, scanning from the bottom row and adding workspace screens when
 * none is free. findCell() must run before the getters, which otherwise return -1 cells and a null
 * layout. State persists between calls and the position is not advanced after a hit, so the caller
 * has to fill the cell before asking again.
 */
package com.seltatra.hider.workspace;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;

import java.util.ArrayList;

public final class EmptyCellFinder implements CellFinder {

    private static final int CONTAINER_DESKTOP = -100;

    private static final int START_INDEX = 0;


    private Launcher launcher;

    private Workspace workspace;

    private CellLayout cellLayout = null;

    private long screenId = -1000;

    private int cellX = -1;

    private int cellY = -1;

    public EmptyCellFinder(Launcher launcher) {
        this.launcher = launcher;
        this.workspace = launcher.getWorkspace();
    }

    /**
     * Picks the first screen only once: a trailing extra empty screen is first made regular, and
     * screens are added until at least one exists. The scan starts at the bottom-right cell, e.g.
     * (3, 4) on a 4x5 grid.
     */
    private boolean ensureCellLayout() {
        if (cellLayout != null) return true;
        ArrayList<Long> orderedScreenIds = workspace.getScreenOrder();
        if (orderedScreenIds.size() > 0
            && orderedScreenIds.get(orderedScreenIds.size() - 1).longValue() == Workspace.EXTRA_EMPTY_SCREEN_ID) {
            // turn the extra empty screen into a regular one
            workspace.commitExtraEmptyScreen();
            // refresh
            orderedScreenIds = workspace.getScreenOrder();
        }
        while (orderedScreenIds.size() <= 0) {
            workspace.addExtraEmptyScreen();
            workspace.commitExtraEmptyScreen();
            // refresh
            orderedScreenIds = workspace.getScreenOrder();
        }

        long screenId = orderedScreenIds.get(START_INDEX);
        cellLayout = launcher.getCellLayout(CONTAINER_DESKTOP, screenId);
        cellX = cellLayout.getCountX() - 1;
        cellY = cellLayout.getCountY() - 1;
        this.screenId = screenId;

        return cellLayout != null;
    }

    /**
     * Each added screen is scanned from column 0 of its bottom row.
     */
    private boolean moveToNextEmptyScreen() {
        // move to new empty screen
        workspace.addExtraEmptyScreen();
        screenId = workspace.commitExtraEmptyScreen();
        cellLayout = launcher.getCellLayout(CONTAINER_DESKTOP, screenId);
        cellX = 0;
        cellY = cellLayout.getCountY() - 1;
        return true;
    }

    /**
     * Checks only the current row from cellX rightwards; rows above it are never examined.
     */
    private boolean findEmptyCellInRow() {
        int len = cellLayout.getCountX();
        while (cellX < len) {

            if (!cellLayout.isOccupied(cellX, cellY)) {
                return true;
            }
            cellX++;
        }
        return false;
    }


    @Override
    public final long getScreenId() {
        return screenId;
    }

    @Override
    public final CellLayout getCellLayout() {
        return cellLayout;
    }

    @Override
    public final int getContainer() {
        return CONTAINER_DESKTOP;
    }

    @Override
    public final int getCellX() {
        return cellX;
    }

    @Override
    public final int getCellY() {
        return cellY;
    }

    @Override
    public final boolean findCell() {
        if (!ensureCellLayout()) {
            return false;
        }

        while (!findEmptyCellInRow()) {
            moveToNextEmptyScreen();
        }
        return true;
    }
}
