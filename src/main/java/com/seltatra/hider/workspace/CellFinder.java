package com.seltatra.hider.workspace;

import com.android.launcher3.CellLayout;

/**
 * Finds a free desktop cell for a new item; the getters describe the cell of the last successful
 * findCell.
 */
public interface CellFinder {

    /**
     * @return true when a free cell was found
     */
    boolean findCell();

    long getScreenId();

    CellLayout getCellLayout();

    int getContainer();

    int getCellX();

    int getCellY();
}
