/*
 * Stand-in for the Launcher3 host program (not rebuilt): only the members this project calls.
 */
package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.extension.AllAppsListExtension;
import com.android.launcher3.extension.ExtensionFactory;
import com.android.launcher3.extension.LauncherAppStateExtension;
import com.android.launcher3.extension.LoaderTaskExtension;

/** The launcher's state for the whole process: its model and the app's model extensions. */
public class LauncherAppState {
    private static LauncherAppState instance;

    private final Context context;
    private final LauncherModel model;

    /** The state of the process's application; a new application gets a new state. */
    public static synchronized LauncherAppState getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                // the old application's model binds no launcher any more
                instance.model.initialize(null);
            }
            instance = new LauncherAppState(appContext);
        }
        return instance;
    }

    private LauncherAppState(Context context) {
        this.context = context;
        AppFilter appFilter = ExtensionFactory.createOverrideAppFilter(context);
        AllAppsListExtension allAppsListExtension = ExtensionFactory.getAllAppsListExtension();
        LoaderTaskExtension loaderTaskExtension = ExtensionFactory.createLoaderTaskExtension();
        LauncherAppStateExtension stateExtension = ExtensionFactory.getLauncherAppStateExtension();
        model = new LauncherModel(this, new AllAppsList(appFilter, allAppsListExtension), loaderTaskExtension);
        stateExtension.onCreate(context, model);
    }

    public Context getContext() {
        return context;
    }

    public LauncherModel getModel() {
        return model;
    }
}
