/*
 * Finds launcher shortcut items in the shared background data model by matcher, usually one
 * package, and reads, edits, removes or flags them through tasks queued on the LauncherModel.
 * Queries lock LauncherModel.sBgDataModel while scanning itemsIdMap. The async helpers enqueue an
 * anonymous subclass whose execute runs the query and then does one of two things. It either
 * passes the matches to a FindCallback, or lets an UpdateCallback change them before they are
 * saved to the database and bound back to the UI.
 */
package com.seltatra.hider.launcher;

import android.os.Process;
import android.util.Log;

import com.android.launcher3.AllAppsList;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.PackageUpdatedTask;
import com.android.launcher3.util.ItemInfoMatcher;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.hider.util.ShortcutFlagSetter;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class ShortcutUpdater extends BaseModelUpdateTask {
    private static final String tag = TagUtils.makeTag(ShortcutUpdater.class.getSimpleName());

    private static ShortcutInfo findFirstShortcut(final String packageName) {
        return findFirstMatch(ItemInfoMatcher.ofPackage(packageName));
    }

    private static ShortcutInfo findFirstMatch(ItemInfoMatcher matcher) {
        // Locking the model keeps itemsIdMap from changing during iteration; the lock is released
        // on every return, including the null return when nothing matches.
        synchronized (LauncherModel.sBgDataModel) {
            for (ItemInfo info : LauncherModel.sBgDataModel.itemsIdMap) {
                if (info instanceof ShortcutInfo) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                    // Shortcuts with a null target component are never passed to the matcher and
                    // never returned.
                    if (shortcutInfo.getTargetComponent() != null
                            && matcher.matches(shortcutInfo, shortcutInfo.getTargetComponent())) {
                        return shortcutInfo;
                    }
                }
            }
            return null;
        }
    }

    private static ArrayList<ShortcutInfo> findShortcutsByPackage(String packageName) {
        return findShortcuts(ItemInfoMatcher.ofPackage(packageName));
    }

    /**
     * Returns a new list, empty when nothing matches, in the map's iteration order. The elements
     * are the model's own item objects, so editing them changes the in-memory model.
     */
    public static ArrayList<ShortcutInfo> findShortcuts(ItemInfoMatcher matcher) {
        synchronized (LauncherModel.sBgDataModel) {
            ArrayList<ShortcutInfo> result = new ArrayList<>();
            for (ItemInfo info : LauncherModel.sBgDataModel.itemsIdMap) {
                if (info instanceof ShortcutInfo) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                    if (shortcutInfo.getTargetComponent() != null
                            && matcher.matches(shortcutInfo, shortcutInfo.getTargetComponent())) {
                        result.add(shortcutInfo);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Runs the search on the model's task queue instead of the caller's thread. It hands the task
     * itself to the callback so the callback can schedule UI work through it, as
     * setShortcutFlagAndBind does.
     */
    public static void findShortcutsAsync(LauncherModel model, String packageName, FindCallback findCallback) {
        final ItemInfoMatcher matcher = ItemInfoMatcher.ofPackage(packageName);
        model.enqueueModelUpdateTask(new ShortcutUpdater() {
            @Override
            public void execute(LauncherAppState app, BgDataModel dataModel, AllAppsList apps) {
                ArrayList<ShortcutInfo> shortcuts = findShortcuts(matcher);
                Log.d(tag, "findShortcutsAsync found:" + shortcuts.size());
                findCallback.onFind(this, shortcuts);
            }
        });
    }

    private static void findShortcutsAsync(LauncherModel model, ItemInfoMatcher matcher, FindCallback findCallback) {
        model.enqueueModelUpdateTask(new ShortcutUpdater() {
            @Override
            public void execute(LauncherAppState app, BgDataModel dataModel, AllAppsList apps) {
                ArrayList<ShortcutInfo> shortcuts = findShortcuts(matcher);
                Log.d(tag, "findShortcutsAsync found:" + shortcuts.size());
                findCallback.onFind(this, shortcuts);
            }
        });
    }

    /**
     * The String overloads build a package matcher; a null BoundCallback means nothing is notified
     * after binding.
     */
    public static void updateShortcutsAsync(LauncherModel model, String packageName, UpdateCallback updater) {
        updateShortcutsAsync(model, ItemInfoMatcher.ofPackage(packageName), updater, null);
    }

    public static void updateShortcutsAsync(LauncherModel model, String packageName, UpdateCallback updater, BoundCallback boundCallback) {
        updateShortcutsAsync(model, ItemInfoMatcher.ofPackage(packageName), updater, boundCallback);
    }

    public static void updateShortcutsAsync(LauncherModel model, ItemInfoMatcher itemMatcher, UpdateCallback updater) {
        updateShortcutsAsync(model, itemMatcher, updater, null);
    }

    private static void updateShortcutsAsync(LauncherModel model, ItemInfoMatcher matcher, UpdateCallback updateCallback, BoundCallback boundCallback) {
        model.enqueueModelUpdateTask(new ShortcutUpdater() {
            @Override
            public void execute(LauncherAppState app, BgDataModel dataModel, AllAppsList apps) {
                ArrayList<ShortcutInfo> shortcuts = findShortcuts(matcher);
                // With no matches the update callback is never called, nothing is written and
                // boundCallback does not run.
                if (shortcuts.size() > 0) {
                    // Only the list the callback returns is saved and bound. A callback may return
                    // a subset, or the same list after editing it in place as clearShortcutStatus
                    // and setShortcutFlag do.
                    ArrayList<ShortcutInfo> updateList = updateCallback.onUpdate(shortcuts);
                    for (ShortcutInfo info : updateList) {
                        // Each returned item is written to the database before the whole batch is
                        // bound for the current process's user.
                        getModelWriter().updateItemInDatabase(info);
                    }
                    bindUpdatedShortcuts(updateList, Process.myUserHandle());
                    // Runs inside the same task, after bindUpdatedShortcuts has been called.
                    if (boundCallback != null) {
                        boundCallback.onBound();
                    }
                }
            }
        });
    }

    public static void removeShortcutsAsync(LauncherModel model, String packageName) {
        removeShortcutsAsync(model, ItemInfoMatcher.ofPackage(packageName));
    }

    public static void removeShortcutsAsync(LauncherModel model, final ItemInfoMatcher matcher) {
        // A plain BaseModelUpdateTask is enough here, since only deleteAndBindComponentsRemoved is
        // called; the matcher decides which items go.
        model.enqueueModelUpdateTask(new BaseModelUpdateTask() {
            @Override
            public void execute(LauncherAppState app, BgDataModel dataModel, AllAppsList apps) {
                deleteAndBindComponentsRemoved(matcher);
            }
        });
    }

    public static void removePackagesAsync(LauncherModel model, String... packages) {
        // Queues a PackageUpdatedTask for the given packages under the current process's user
        // handle, with the operation chosen by the first argument.
        model.enqueueModelUpdateTask(new PackageUpdatedTask(2, Process.myUserHandle(), packages));
    }

    public static void clearShortcutStatusAsync(LauncherModel model, String packageName) {
        // Resets status to 0 on every shortcut of the package, then the shared update path saves
        // and binds them all.
        updateShortcutsAsync(model, ItemInfoMatcher.ofPackage(packageName), shortcuts -> clearShortcutStatus(shortcuts), null);
    }

    private static ArrayList clearShortcutStatus(ArrayList<ShortcutInfo> shortcuts) {
        for (ShortcutInfo info : shortcuts) {
            info.status = 0;
        }
        return shortcuts;
    }

    public static void setShortcutFlagAsync(LauncherModel model, String packageName, int flag) {
        Log.d(tag, "progressShortcutsAsync " + packageName + " " + flag);
        updateShortcutsAsync(model, ItemInfoMatcher.ofPackage(packageName), shortcuts -> {
            return setShortcutFlag(flag, shortcuts);
        }, null);
    }

    /**
     * Applies the flag through ShortcutFlagSetter to each item in place and returns the same list,
     * so every match is saved and bound.
     */
    private static ArrayList setShortcutFlag(int flag, ArrayList<ShortcutInfo> shortcuts) {
        for (ShortcutInfo info : shortcuts) {
            ShortcutFlagSetter.setFlag(info, flag);
        }
        return shortcuts;
    }

    private static void setShortcutFlagWithCallback(LauncherModel model, String packageName, int flag) {
        findShortcutsAsync(model, packageName, (task, shortcuts) -> {
            setShortcutFlagAndBind(flag, task, shortcuts);
        });
    }

    /**
     * Changes flags in memory only, with no updateItemInDatabase call. It gathers the items in a
     * set and binds them through bindRestoreItemsChange in a callback task scheduled on the given
     * task.
     */
    private static void setShortcutFlagAndBind(int flag, BaseModelUpdateTask task, ArrayList<ShortcutInfo> shortcuts) {
        HashSet<ItemInfo> updates = new HashSet<>();

        for (ShortcutInfo info : shortcuts) {
            ShortcutFlagSetter.setFlag(info, flag);
            updates.add(info);
        }
        task.scheduleCallbackTask(callbacks -> {
            bindRestoredItems(updates, callbacks);
        });
    }

    private static void bindRestoredItems(HashSet<ItemInfo> l, LauncherModel.Callbacks callbacks) {
        callbacks.bindRestoreItemsChange(l);
    }

    public interface BoundCallback {
        void onBound();
    }

    /**
     * Runs on the model task with the non-empty list of matches and returns the items to persist
     * and bind.
     */
    public interface UpdateCallback {
        ArrayList<ShortcutInfo> onUpdate(ArrayList<ShortcutInfo> shortcuts);
    }

    /**
     * Receives the task that ran the search together with its matches, which may be empty.
     */
    public interface FindCallback {
        void onFind(BaseModelUpdateTask task, ArrayList<ShortcutInfo> shortcuts);
    }

}
