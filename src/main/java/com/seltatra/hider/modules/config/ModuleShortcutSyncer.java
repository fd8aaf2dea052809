/*
 * Reconciles launcher shortcuts with the modules a subclass reports. loadData queries the module
 * list; bindItems filters it, registers each filtered module in ModuleRegistry, then compares the
 * list with the module shortcuts in the launcher model that carry this loader's id. Shortcuts
 * whose encoded package is no longer listed are removed. Listed modules that already have a
 * shortcut get a rebuilt one merged in through ShortcutUpdater. The rest get a new shortcut,
 * placed on the UI thread at a free cell chosen from the module's location settings.
 */
package com.seltatra.hider.modules.config;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.util.ItemInfoMatcher;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.hider.BaseModuleLoader;
import com.seltatra.hider.launcher.ScreenSpaceFinder;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.modules.config.model.LocationStrategy;
import com.seltatra.hider.modules.config.model.ModuleInfo;
import com.seltatra.hider.modules.config.model.ModuleLocation;
import com.seltatra.hider.util.PackageKeys;
import com.seltatra.hider.util.ShortcutFlagSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 同步当前启动器的{@link #getLoaderId()}标志指定的模块
 */
public abstract class ModuleShortcutSyncer extends BaseModuleLoader {

    private static final String TAG = TagUtils.makeTag(ModuleShortcutSyncer.class.getSimpleName());

    public ModuleShortcutSyncer() {
    }

    @Override
    protected final Object loadData(Context context) {
        // The list is returned unfiltered; filterModules runs only later in syncModules, and
        // bindItems casts the data back to this List<ModuleInfo>.
        return queryModules(context);
    }

    @Override
    protected final void bindItems(Object data, Launcher launcher) {
        syncModules((List<ModuleInfo>) data, launcher);
    }

    //region: 获取需要加载的模块:

    /**
     * 查询所有可用的模块
     */
    protected abstract List<ModuleInfo> queryModules(Context context);

    /**
     * 筛选需要加载的模块
     */
    protected abstract List<ModuleInfo> filterModules(List<ModuleInfo> modules);

    protected abstract String getLoaderId();

    protected List<ModuleInfo> loadModules(Context context) {
        List<ModuleInfo> modules = queryModules(context);
        return modules;
    }

    //endregion

    //region: 与当前已有的快捷方式同步

    private void syncModules(List<ModuleInfo> modules, Launcher launcher) {

        // Filtering happens before registration and the stale check, so a module the filter drops
        // loses its existing shortcut.
        modules = filterModules(modules);

        ModuleRegistry mr = ModuleRegistry.getInstance();
        for (ModuleInfo moduleInfo : modules) {
            mr.registerModule(moduleInfo.getModule());
        }

        String loaderId = getLoaderId();
        // Holds the shared background model lock so itemsIdMap is not changed while it is scanned.
        synchronized (LauncherModel.sBgDataModel) {

            // 当前所有的模块快捷方式
            Map<String, ShortcutInfo> currentModuleShortcutsMap = new HashMap<>();

            for (ItemInfo item : LauncherModel.sBgDataModel.itemsIdMap) {
                if (item instanceof ShortcutInfo) {
                    ShortcutInfo shortcut = (ShortcutInfo) item;
                    String encodedPkg = shortcut.getPackageNameInComponent();
                    if (PackageKeys.isModulePkg(encodedPkg)) {
                        String loaderIdS = ShortcutFlagSetter.getExtraString(shortcut, "EXTRA_MODULE_LOADER_ID");
                        // A module shortcut without a loader id extra counts as built-in, so only
                        // a syncer whose getLoaderId equals BUILD_IN claims it.
                        if (loaderIdS == null) {
                            loaderIdS = ModuleLoaderId.BUILD_IN.toString();
                        }
                        if (loaderId.equals(loaderIdS)) {
                            // Keyed by encoded package, so if two matching shortcuts share a
                            // package, the one met later in iteration is kept; only the key set
                            // drives the remove and update decisions.
                            currentModuleShortcutsMap.put(encodedPkg, shortcut);
                            GaiaLog.logFormatted(TAG, "load shortcutInfo for module pkg(%s): %s", encodedPkg, shortcut);
                        }
                    }
                }
            }

            // 从配置查询到所有模块的encode pkg name
            Set<String> newModulePkgs = new HashSet<>();
            for (ModuleInfo mi : modules) {
                newModulePkgs.add(mi.getEncodedPkg());
            }

            // 当前过时的模块, 这些模块的快捷方式需要从当前的快捷方式删除:
            HashSet<String> staleItemEncodedPkgs = new HashSet<>();
            // Example: current shortcuts {a, b} and configured modules {b, c} give stale {a}; b
            // then goes to the update branch and c to the add branch.
            for (String encodedPkg : currentModuleShortcutsMap.keySet()) {
                if (!newModulePkgs.contains(encodedPkg)) {
                    staleItemEncodedPkgs.add(encodedPkg);
                }
            }

            //remove old shortcuts
            Log.d(TAG, "delete " + staleItemEncodedPkgs.size() + " from:" + getClass());
            // Removal is handed to ShortcutUpdater asynchronously; an empty set is passed through
            // as well.
            removePackageShortcuts(launcher, staleItemEncodedPkgs);

            // 增加新的快捷方式或更新快捷方式
            Log.d(TAG, "add or update:" + modules.size());
            for (ModuleInfo mi : modules) {
                String encodedPkg = mi.getEncodedPkg();

                if (currentModuleShortcutsMap.containsKey(encodedPkg)) {
                    //update
                    Log.d(TAG, "update:" + encodedPkg);
                    final String pkg = PackageKeys.decode(mi.getEncodedPkg());
                    // The freshly built shortcut serves only as a template; mergeShortcut copies
                    // its title, icon and intent onto the existing item, so that item keeps its
                    // position.
                    ShortcutInfo newSI = ShortcutFlagSetter.createShortcut(launcher, mi, getLoaderId());
                    ShortcutUpdater.UpdateCallback updateCallback = (oldShortcuts) -> mergeShortcut(newSI, oldShortcuts);
                    applyShortcutUpdate(launcher, pkg, updateCallback);
                } else {
                    Log.d(TAG, "add:" + encodedPkg);
                    // Creation is posted through runOnUiThread, so it does not run as part of this
                    // locked block.
                    newModuleShortcutAsync(launcher, mi);
                }
            }
        }
    }

    /**
     * Repeats the update branch of syncModules for a single module.
     */
    private void refreshShortcut(Launcher launcher, ModuleInfo mi) {
        //update
        final String pkg = PackageKeys.decode(mi.getEncodedPkg());
        ShortcutInfo newSI = ShortcutFlagSetter.createShortcut(launcher, mi, getLoaderId());
        ShortcutUpdater.UpdateCallback updateCallback = (oldShortcuts) -> mergeShortcut(newSI, oldShortcuts);
        applyShortcutUpdate(launcher, pkg, updateCallback);
    }

    /**
     * Returns an empty list when nothing changed; otherwise it returns the first old shortcut,
     * updated in place. Example: equal title and intent with a stored version of 3 and a new
     * version of 3 gives an empty list, while a new version of 4 returns the updated item.
     */
    private static ArrayList mergeShortcut(ShortcutInfo newSC, ArrayList oldShortcuts) {
        ArrayList result = new ArrayList();
        // Only the first old shortcut is compared. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        ShortcutInfo item = (ShortcutInfo) oldShortcuts.get(0);
        int originVersion = ShortcutFlagSetter.getExtraInt(item, "EXTRA_DATA_VERSION");
        int newVersion = ShortcutFlagSetter.getExtraInt(newSC, "EXTRA_DATA_VERSION");

        // A null title or intent on the old item forces an update. filterEquals ignores intent
        // extras, so a change that touches only extras goes unnoticed unless the version rises.
        if (item.title != null && item.intent != null
                && item.title.equals(newSC.title)
                && item.intent.filterEquals(newSC.intent)
                && newVersion <= originVersion
        ) {
            // nothing changed
        } else {
            // The data version extra is not copied here, so the stored version stays as it was.
            item.title = newSC.title;
            item.iconBitmap = newSC.iconBitmap;
            item.intent = newSC.intent;
            result.add(item);
        }
        return result;
    }

    //region: 快捷方式删除、创建与更新:

    private void newModuleShortcutAsync(Launcher launcher, ModuleInfo moduleInfo) {
        launcher.runOnUiThread(() -> createModuleShortcut(moduleInfo, launcher));
    }

    private void createModuleShortcut(ModuleInfo mi, Launcher launcher) {
        String pkg = PackageKeys.decode(mi.getEncodedPkg());
        ModuleLocation location = mi.getModuleConfig().getLocation();
        // FIX pins the search to location.screen; the finder's second argument is true unless the
        // fallback strategy is DESKTOP.
        boolean fixedScreen = location.primary == LocationStrategy.FIX;
        boolean fallbackToDesktop = location.fallback == LocationStrategy.DESKTOP;

        ScreenSpaceFinder ssf = new ScreenSpaceFinder(launcher);
        ssf.setContainer(location.container);
        if (fixedScreen) {
            ssf.setScreenStrategy(location.screen, !fallbackToDesktop);
        }
        int[] xy = new int[2];
        // When no free cell is found, nothing is written and the module stays registered with no
        // shortcut until a later sync.
        if (ssf.findSpace(xy)) {
            long container = ssf.getContainer();
            long screenId = ssf.getCurrentScreenId();
            CellLayout cellLayout = ssf.getCurrentCellLayout();
            GaiaLog.logFormatted(TAG, "newModuleShortcutAsync create shortcut for module(%s): container=%s, screenId=%s, X=%s, Y=%s, from=%s", pkg, container, screenId, xy[0], xy[1], this.getClass());
            ShortcutInfo shortcut = ShortcutFlagSetter.createShortcut(launcher, mi, getLoaderId());
            launcher.getModelWriter().addOrMoveItemInDatabase(shortcut, container, screenId, xy[0], xy[1]);

            // These fields are also set on the object so that the view built below carries the
            // found container and cell.
            shortcut.container = container;
            shortcut.cellX = xy[0];
            shortcut.cellY = xy[1];
            View view = launcher.createShortcut(cellLayout, shortcut);
            launcher.getWorkspace().addInScreen(view, shortcut);
        }
    }

    private static void applyShortcutUpdate(Launcher launcher, String moduleName, ShortcutUpdater.UpdateCallback task) {
        // Callers pass a decoded package name, and it is encoded again because ShortcutUpdater
        // matches shortcuts by encoded package.
        String encodedPkg = PackageKeys.encode(moduleName);
        ShortcutUpdater.updateShortcutsAsync(launcher.getModel(), encodedPkg, task);
    }

    private static void removePackageShortcuts(Launcher launcher, HashSet<String> encodedPackages) {
        // Only shortcuts belonging to the current process's user are matched.
        ShortcutUpdater.removeShortcutsAsync(launcher.getModel(),
                ItemInfoMatcher.ofPackages(encodedPackages, android.os.Process.myUserHandle()));
    }

    //endregion
}
