package com.seltatra.hider;

import android.content.Context;

import com.android.launcher3.Launcher;

/**
 * Puts a group of launcher modules on the workspace each time a launcher is connected: first the
 * modules already on the workspace are taken up, then the modules are loaded and synced with it.
 *
 * @param <T> what loadModules gives and syncModules takes
 */
public abstract class BaseModuleLoader<T> implements LauncherListener {

    @Override
    public void onLauncherConnected(Launcher launcher) {
        onWorkspaceLoaded(launcher);
        bindItems(loadData(launcher), launcher);
    }

    protected T loadData(Context context) {
        return loadModules(context);
    }

    protected void bindItems(T data, Launcher launcher) {
        syncModules(data, launcher);
    }

    protected void onWorkspaceLoaded(Launcher launcher) {
        loadModulesFromWorkspace(launcher);
    }

    /**
     * Loads the modules; none by default.
     */
    protected T loadModules(Context context) {
        return null;
    }

    /**
     * Brings the workspace in line with the loaded modules.
     */
    protected void syncModules(T modules, Launcher launcher) {
    }

    /**
     * Takes up the modules whose shortcuts are already on the workspace.
     */
    protected void loadModulesFromWorkspace(Launcher launcher) {
    }
}
