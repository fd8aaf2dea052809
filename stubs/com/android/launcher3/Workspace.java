/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The launcher's screens, one shown at a time. A horizontal swipe turns the page; a swipe right on
 * the first screen scrolls the launcher overlay in.
 */
public class Workspace extends FrameLayout {
    /** The id of a screen added for new items before it gets an id of its own. */
    public static final long EXTRA_EMPTY_SCREEN_ID = -201;

    private static final int COUNT_X = 4;
    private static final int COUNT_Y = 5;

    private final Launcher launcher;
    private final ArrayList<Long> screenOrder = new ArrayList<>();
    private final HashMap<Long, CellLayout> screens = new HashMap<>();
    private final TextView pageIndicator;
    private final int touchSlop;
    private int currentPage;
    private Launcher.LauncherOverlay overlay;
    private boolean overlayScrolling;
    private boolean dragging;
    private float downX;

    Workspace(Launcher launcher) {
        super(launcher);
        this.launcher = launcher;
        touchSlop = ViewConfiguration.get(launcher).getScaledTouchSlop();
        pageIndicator = new TextView(launcher);
        pageIndicator.setTextColor(0xFFFFFFFF);
        addView(pageIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** The ids of the screens, in order. */
    public ArrayList<Long> getScreenOrder() {
        return screenOrder;
    }

    public CellLayout getScreenWithId(long screenId) {
        return screens.get(screenId);
    }

    /** Adds an empty last screen for new items; false when there is one already. */
    public boolean addExtraEmptyScreen() {
        if (screens.containsKey(EXTRA_EMPTY_SCREEN_ID)) {
            return false;
        }
        insertNewWorkspaceScreen(EXTRA_EMPTY_SCREEN_ID);
        return true;
    }

    /** Gives the extra empty screen an id of its own and returns it; -1 when there is none. */
    public long commitExtraEmptyScreen() {
        CellLayout layout = screens.remove(EXTRA_EMPTY_SCREEN_ID);
        if (layout == null) {
            return -1;
        }
        long newId = 0;
        synchronized (LauncherModel.sBgDataModel) {
            for (long id : LauncherModel.sBgDataModel.workspaceScreens) {
                newId = Math.max(newId, id + 1);
            }
            LauncherModel.sBgDataModel.workspaceScreens.add(newId);
        }
        screenOrder.set(screenOrder.indexOf(EXTRA_EMPTY_SCREEN_ID), newId);
        screens.put(newId, layout);
        return newId;
    }

    /** Puts the item's view on its screen at its cell. */
    public void addInScreen(View child, ItemInfo info) {
        if (!screens.containsKey(info.screenId)) {
            insertNewWorkspaceScreen(info.screenId);
        }
        screens.get(info.screenId).addView(child);
    }

    void bindScreens(List<Long> screenIds) {
        for (long screenId : screenIds) {
            if (!screens.containsKey(screenId)) {
                insertNewWorkspaceScreen(screenId);
            }
        }
    }

    private void insertNewWorkspaceScreen(long screenId) {
        CellLayout layout = new CellLayout(launcher, COUNT_X, COUNT_Y);
        layout.setOnLongClickListener(v -> launcher.showDefaultOptions());
        screens.put(screenId, layout);
        screenOrder.add(screenId);
        addView(layout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setCurrentPage(currentPage);
    }

    /** The view of the item, or null when it is not on the workspace. */
    View getViewForItem(ItemInfo info) {
        for (CellLayout layout : screens.values()) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i).getTag() == info) {
                    return layout.getChildAt(i);
                }
            }
        }
        return null;
    }

    void removeItems(List<ItemInfo> items) {
        for (ItemInfo info : items) {
            View view = getViewForItem(info);
            if (view != null) {
                ((CellLayout) view.getParent()).removeView(view);
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = Math.max(0, Math.min(page, screenOrder.size() - 1));
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < screenOrder.size(); i++) {
            screens.get(screenOrder.get(i)).setVisibility(i == currentPage ? VISIBLE : GONE);
            dots.append(i == currentPage ? "\u25CF" : "\u25CB");
        }
        pageIndicator.setText(dots);
    }

    void setLauncherOverlay(Launcher.LauncherOverlay overlay) {
        this.overlay = overlay;
    }

    /** Moves the workspace aside as the overlay scrolls in (progress 0 to 1). */
    void onOverlayScrollChanged(float progress) {
        setTranslationX(progress * getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPage == 0 && overlay != null && dx > 0) {
                    if (!overlayScrolling) {
                        overlayScrolling = true;
                        overlay.onScrollInteractionBegin();
                    }
                    overlay.onScrollChange(Math.min(1f, dx / getWidth()), false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overlayScrolling) {
                    overlayScrolling = false;
                    overlay.onScrollInteractionEnd();
                } else if (Math.abs(dx) > getWidth() / 4f) {
                    setCurrentPage(currentPage + (dx < 0 ? 1 : -1));
                }
                dragging = false;
                break;
        }
        return true;
    }
}
