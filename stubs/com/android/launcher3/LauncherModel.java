/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.UserHandle;

import com.android.launcher3.extension.LoaderTaskExtension;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.ModelWriter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The launcher's model: loads the workspace and the apps on a worker thread, runs update tasks
 * there, and hands the results to the bound launcher on the main thread.
 */
public class LauncherModel {
    /** The workspace; the stand-in keeps it in memory for the life of the process. */
    public static final BgDataModel sBgDataModel = new BgDataModel();

    private static HandlerThread workerThread;
    private static Handler worker;

    private final LauncherAppState app;
    private final AllAppsList allAppsList;
    private final LoaderTaskExtension loaderTaskExtension;
    private final ModelWriter writer = new ModelWriter(sBgDataModel);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Callbacks> callbacks = new WeakReference<>(null);

    /** What the model hands to the launcher, on the main thread. */
    public interface Callbacks {
        void bindScreens(ArrayList<Long> screenIds);

        void bindItems(ArrayList<ItemInfo> items);

        void bindShortcutsChanged(ArrayList<ShortcutInfo> updated, UserHandle user);

        void bindRestoreItemsChange(HashSet<ItemInfo> updates);

        void bindItemsRemoved(ArrayList<ItemInfo> removed);

        void bindAllApplications(ArrayList<AppInfo> apps);

        void finishBindingItems();
    }

    /** Work for the bound launcher. */
    public interface CallbackTask {
        void execute(Callbacks callbacks);
    }

    LauncherModel(LauncherAppState app, AllAppsList allAppsList, LoaderTaskExtension loaderTaskExtension) {
        this.app = app;
        this.allAppsList = allAppsList;
        this.loaderTaskExtension = loaderTaskExtension;
        sBgDataModel.clear();
    }

    /** The looper of the model's worker thread. */
    public static synchronized Looper getWorkerLooper() {
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("launcher-loader");
            workerThread.start();
            worker = new Handler(workerThread.getLooper());
        }
        return workerThread.getLooper();
    }

    private static Handler worker() {
        getWorkerLooper();
        return worker;
    }

    /** Binds the launcher that the model's results go to. */
    public void initialize(Callbacks callbacks) {
        this.callbacks = new WeakReference<>(callbacks);
    }

    public Callbacks getCallback() {
        return callbacks.get();
    }

    public ModelWriter getWriter() {
        return writer;
    }

    public AllAppsList getAllAppsList() {
        return allAppsList;
    }

    public void enqueueModelUpdateTask(BaseModelUpdateTask task) {
        task.init(app, this);
        worker().post(task);
    }

    /** Runs the task on the main thread if the launcher bound now is still bound then. */
    public void scheduleCallbackTask(final CallbackTask task) {
        final Callbacks bound = getCallback();
        if (bound == null) {
            return;
        }
        mainHandler.post(() -> {
            if (getCallback() == bound) {
                task.execute(bound);
            }
        });
    }

    /** Loads the apps and binds the workspace and the apps to the launcher. */
    public void startLoader() {
        worker().post(this::loadAndBind);
    }

    private void loadAndBind() {
        allAppsList.clear();
        allAppsList.addPackage(app.getContext(), null);
        final ArrayList<Long> screens;
        final ArrayList<ItemInfo> items = new ArrayList<>();
        synchronized (sBgDataModel) {
            screens = new ArrayList<>(sBgDataModel.workspaceScreens);
            for (ItemInfo item : sBgDataModel.itemsIdMap) {
                items.add(item);
            }
        }
        final ArrayList<AppInfo> apps = new ArrayList<>(allAppsList.data);
        scheduleCallbackTask(launcher -> {
            launcher.bindScreens(screens);
            launcher.bindItems(items);
            launcher.bindAllApplications(apps);
            launcher.finishBindingItems();
        });
        Callbacks bound = getCallback();
        if (bound instanceof Launcher) {
            loaderTaskExtension.onWorkspaceBound((Launcher) bound);
        }
    }
}
