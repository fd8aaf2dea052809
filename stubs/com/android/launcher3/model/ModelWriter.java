/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 * The stand-in's database is the in-memory model itself.
 */
package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.util.ItemInfoMatcher;

import java.util.ArrayList;

/** Writes item changes to the launcher's store. */
public class ModelWriter {
    private final BgDataModel dataModel;

    public ModelWriter(BgDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /** Places the item at the cell and adds it to the store when it is new. */
    public void addOrMoveItemInDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        synchronized (dataModel) {
            item.container = container;
            item.screenId = screenId;
            item.cellX = cellX;
            item.cellY = cellY;
            if (item.id == ItemInfo.NO_ID) {
                item.id = dataModel.generateNewItemId();
            }
            dataModel.itemsIdMap.put(item.id, item);
            if (!dataModel.workspaceScreens.contains(screenId)) {
                dataModel.workspaceScreens.add(screenId);
            }
        }
    }

    /** The store holds the item itself, so its changed fields are already stored. */
    public void updateItemInDatabase(ItemInfo item) {
        synchronized (dataModel) {
            dataModel.itemsIdMap.put(item.id, item);
        }
    }

    /** Removes the matching items from the store and returns them. */
    public ArrayList<ItemInfo> deleteItemsFromDatabase(ItemInfoMatcher matcher) {
        ArrayList<ItemInfo> removed = new ArrayList<>();
        synchronized (dataModel) {
            for (ItemInfo item : dataModel.itemsIdMap) {
                if (item.getTargetComponent() != null && matcher.matches(item, item.getTargetComponent())) {
                    removed.add(item);
                }
            }
            for (ItemInfo item : removed) {
                dataModel.itemsIdMap.remove(item.id);
            }
        }
        return removed;
    }

    public void deleteItemFromDatabase(ItemInfo item) {
        synchronized (dataModel) {
            dataModel.itemsIdMap.remove(item.id);
        }
    }
}
