/*
 * Finds free space on the desktop for an item of a given span, walking screens in workspace order
 * and adding screens when all are full. Each span size keeps its own SpanSearch with the screen it
 * reached, so later searches resume there instead of rescanning earlier screens. findCell()
 * searches for a 1x1 span, writes the found cell into lastSpan and makes that search current; the
 * getters read those, so findCell() must succeed first.
 */
package com.seltatra.hider.workspace;

import android.util.Log;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceFinder implements CellFinder {
    private static final String TAG = TagUtils.makeTag(SpaceFinder.class.getSimpleName());

    private static final int CONTAINER_DESKTOP = -100;

    private Launcher launcher;

    private Workspace workspace;

    /**
     * Search used by the latest findCell(); it stays null until then, so getScreenId and
     * getCellLayout need a prior call.
     */
    private SpanSearch currentSearch;

    /**
     * One search per span size, keyed like "1_1" for a 1x1 span.
     */
    private Map<String, SpanSearch> searchCache = new HashMap<>();

    private int[] lastSpan = new int[2];

    private SpaceFinder(Launcher launcher) {
        this.launcher = launcher;
        this.workspace = launcher.getWorkspace();
    }

    /**
     * Resumes from the search's saved screen: on a miss it moves to the next index, and past the
     * last screen it adds and commits an empty screen. It returns false only when no screen can be
     * added.
     */
    private boolean findSpaceForSpan(int[] span, int spanX, int spanY) {
        SpanSearch search = getOrCreateSearch(spanX, spanY);
        currentSearch = search;

        search.screenOrder = workspace.getScreenOrder();
        while (!search.cellLayout.findCellForSpan(span, search.spanX, search.spanY)) {
            search.screenIndex++;

            if (search.screenIndex < search.screenOrder.size()) {
                search.screenId = search.screenOrder.get(search.screenIndex);
            } else {
                if (workspace.addExtraEmptyScreen()) {
                    search.screenId = workspace.commitExtraEmptyScreen();
                    search.screenOrder = workspace.getScreenOrder();
                    // The committed screen must land at the new index in the refreshed order, or
                    // the saved index no longer matches the workspace and the search stops with an
                    // exception; the Long from the list unboxes, so ids compare by value.
                    if (search.screenOrder.get(search.screenIndex) != search.screenId) {
                        Log.d(TAG,"SpaceFinder not consist screenIndex:" + search.screenIndex + " screenId:" + search.screenId);
                        GaiaLog.log(TAG, "orderedScreenIds:", search.screenOrder);
                        throw new IllegalStateException("state not consistence in Space Finder");
                    }
                } else {
                    return false;
                }
            }
            search.cellLayout = launcher.getCellLayout(CONTAINER_DESKTOP, search.screenId);
        }
        return true;
    }

    @Override
    public final boolean findCell() {
        // Reuses the shared lastSpan array, so each call overwrites the previous result.
        int[] span = lastSpan;
        return findSpaceForSpan(span, 1, 1);
    }

    @Override
    public final long getScreenId() {
        return currentSearch.screenId;
    }

    @Override
    public final CellLayout getCellLayout() {
        return currentSearch.cellLayout;
    }

    @Override
    public final int getContainer() {
        return CONTAINER_DESKTOP;
    }

    @Override
    public final int getCellX() {
        return lastSpan[0];
    }

    @Override
    public final int getCellY() {
        return lastSpan[1];
    }

    private SpanSearch getOrCreateSearch(int spanX, int spanY) {
        String key = spanKey(spanX, spanY);
        SpanSearch search = searchCache.get(key);
        if (search == null) {
            search = new SpanSearch(spanX, spanY);
            searchCache.put(key, search);
        }
        return search;
    }

    private static String spanKey(int spanX, int spanY) {
        return spanX + "_" + spanY;
    }

    private final class SpanSearch {
        long screenId;
        CellLayout cellLayout;
        int screenIndex;
        List<Long> screenOrder;
        final int spanX;
        final int spanY;

        /**
         * Starts at the first screen; if that is the extra empty screen it is committed first, so
         * the search works on a regular screen while keeping index 0.
         */
        public SpanSearch(int spanX, int spanY) {
            this.spanX = spanX;
            this.spanY = spanY;
            screenOrder = workspace.getScreenOrder();
            screenIndex = 0;
            screenId = screenOrder.get(screenIndex);
            // not include the EXTRA_EMPTY_SCREEN
            if (screenId == Workspace.EXTRA_EMPTY_SCREEN_ID) {
                screenId = workspace.commitExtraEmptyScreen();
                screenOrder = workspace.getScreenOrder();
            }
            cellLayout = launcher.getCellLayout(CONTAINER_DESKTOP, screenId);
        }

        /**
         * Same walk as findSpaceForSpan but over this search's own fields, refreshing the screen
         * order first so pages added elsewhere are seen.
         */
        private boolean findCellForSpan(int[] span) {
            // sync pages
            screenOrder = workspace.getScreenOrder();
            while (!cellLayout.findCellForSpan(span, spanX, spanY)) {
                screenIndex++;

                if (screenIndex < screenOrder.size()) {
                    screenId = screenOrder.get(screenIndex);
                } else {
                    if (workspace.addExtraEmptyScreen()) {
                        screenId = workspace.commitExtraEmptyScreen();
                        screenOrder = workspace.getScreenOrder();
                        if (screenOrder.get(screenIndex) != screenId) {
                            Log.d(TAG,"SpaceFinder not consist screenIndex:" + screenIndex + " screenId:" + screenId);
                            GaiaLog.log(TAG, "orderedScreenIds:", screenOrder);
                            throw new IllegalStateException("state not consistence in Space Finder");
                        }
                    } else {
                        return false;
                    }
                }
                cellLayout = launcher.getCellLayout(CONTAINER_DESKTOP, screenId);
            }
            return true;
        }

        private String key() {
            return spanKey(spanX, spanY);
        }
    }
}
