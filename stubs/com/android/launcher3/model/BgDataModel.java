/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 * The stand-in keeps the workspace in memory; callers lock this object while they read or change it.
 */
package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.util.LongArrayMap;

import java.util.ArrayList;

/** The workspace of the launcher: its screens in order and its items by id. */
public class BgDataModel {
    public final LongArrayMap<ItemInfo> itemsIdMap = new LongArrayMap<>();
    public final ArrayList<Long> workspaceScreens = new ArrayList<>();
    private long maxItemId = 0;

    /** Empties the model, leaving one first screen. */
    public synchronized void clear() {
        itemsIdMap.clear();
        workspaceScreens.clear();
        workspaceScreens.add(0L);
        maxItemId = 0;
    }

    public synchronized long generateNewItemId() {
        return ++maxItemId;
    }
}
