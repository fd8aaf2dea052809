/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3.model;

import android.os.UserHandle;

import com.android.launcher3.AllAppsList;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.util.ItemInfoMatcher;

import java.util.ArrayList;

/** A change of the model, run on the model's worker thread; it hands UI work to the launcher. */
public abstract class BaseModelUpdateTask implements Runnable {
    private LauncherAppState app;
    private LauncherModel model;

    /** Binds the task to the model that runs it. */
    public final void init(LauncherAppState app, LauncherModel model) {
        this.app = app;
        this.model = model;
    }

    @Override
    public final void run() {
        execute(app, LauncherModel.sBgDataModel, model.getAllAppsList());
    }

    public abstract void execute(LauncherAppState app, BgDataModel dataModel, AllAppsList apps);

    /** Runs the task on the main thread with the launcher, if one is bound. */
    public final void scheduleCallbackTask(final LauncherModel.CallbackTask task) {
        model.scheduleCallbackTask(task);
    }

    public ModelWriter getModelWriter() {
        return model.getWriter();
    }

    /** Has the launcher show the shortcuts again with their changes. */
    public void bindUpdatedShortcuts(final ArrayList<ShortcutInfo> updatedShortcuts, final UserHandle user) {
        if (!updatedShortcuts.isEmpty()) {
            scheduleCallbackTask(callbacks -> callbacks.bindShortcutsChanged(updatedShortcuts, user));
        }
    }

    /** Removes the matching items from the model and from the launcher. */
    public void deleteAndBindComponentsRemoved(final ItemInfoMatcher matcher) {
        final ArrayList<ItemInfo> removed = getModelWriter().deleteItemsFromDatabase(matcher);
        if (!removed.isEmpty()) {
            scheduleCallbackTask(callbacks -> callbacks.bindItemsRemoved(removed));
        }
    }
}
