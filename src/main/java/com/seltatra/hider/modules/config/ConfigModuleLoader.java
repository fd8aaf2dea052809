/*
 * Builds launcher shortcut modules from a remote-config JSON array plus two built-in entries
 * turned on by switches, then reconciles them with the ModuleRegistry and the desktop. loadModules
 * parses the config and posts icon loading to the main thread. syncModules sorts the result into
 * new, updated and deleted modules by comparing ids against the registry. It registers new modules
 * and places them on empty desktop cells on the UI thread, and hands updates and removals to
 * ShortcutUpdater, keyed by encoded module id. loadModulesFromWorkspace rebuilds registry entries
 * from shortcuts already in the launcher model whose component package decodes to an activity
 * module id. Ad modules whose target package is hidden are neither added nor updated, and are
 * deleted if already registered.
 */
package com.seltatra.hider.modules.config;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.client.core.ClientConfigs;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.hider.BaseModuleLoader;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.workspace.CellFinder;
import com.seltatra.hider.workspace.EmptyCellFinder;
import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.modules.ActivityModule;
import com.seltatra.hider.ui.ApkAdActivity;
import com.seltatra.hider.util.PackageFilters;
import com.seltatra.hider.util.PackageKeys;
import com.seltatra.remoteconfig.RemoteConfigManager;
import com.seltatra.remoteconfig.RemoteConfigSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigModuleLoader extends BaseModuleLoader<List<ActivityModule>> {
        private static final String TAG = TagUtils.makeTag(ConfigModuleLoader.class.getSimpleName());

        @Override
        protected final void syncModules(List<ActivityModule> modules, Launcher launcher) {
            ModuleRegistry registry = ModuleRegistry.getInstance();

            // There are three passes: classify the incoming modules, find registered modules to
            // drop, then apply the adds, updates and removals.
            List<ActivityModule> newModules = new ArrayList<>();
            List<ActivityModule> updateModules = new ArrayList<>();
            List<ActivityModule> deleteModules = new ArrayList<>();
            // find out new modules
            Set<String> moduleIdCluster = new HashSet<>();
            // Every incoming id goes into moduleIdCluster, including hidden ones. A hidden module
            // that is already registered therefore reaches the hidden-package check in the delete
            // pass instead of counting as missing.
            for (ActivityModule module : modules) {
                moduleIdCluster.add(module.getModuleId());

                // An ApkAdActivity module whose EXTRA_KEY_PKG package is hidden is neither added
                // nor updated.
                if (module.isActivity(ApkAdActivity.class)) {
                    String packageName = module.getStringParam("EXTRA_KEY_PKG");
                    if (ClientConfigs.getInstance().isPackageHidden(packageName)) {
                        continue;
                    }
                }
                // Classification uses the id only: an id already in the registry means update, and
                // any other id means new.
                if (registry.hasModule(module.getModuleId())) {
                    updateModules.add(module);
                } else {
                    newModules.add(module);
                }
            }

            // find out deleted modules
            for (BaseModule module : registry.getModules()) {
                // Only ActivityModule entries are considered, so registry entries of other types
                // are left alone.
                if (module instanceof ActivityModule) {
                    ActivityModule activityModule = (ActivityModule) module;
                    if (!moduleIdCluster.contains(activityModule.getModuleId())) {

                        // This catches modules that are registered but absent from the latest
                        // list. For example, the gamebox entry lands here once enable_gamebox_ad
                        // reads 0, because it is then no longer added to the list.
                        deleteModules.add(activityModule);
                    } else {
                        if (activityModule.isActivity(ApkAdActivity.class)) {
                            String packageName = activityModule.getStringParam("EXTRA_KEY_PKG");
                            if (ClientConfigs.getInstance().isPackageHidden(packageName)) {
                                deleteModules.add(activityModule);
                            }
                        }
                    }
                }
            }

            // New modules are registered here, synchronously, before their shortcuts are posted to
            // the UI thread. Updated modules are registered again only when their shortcut is
            // rewritten in updateShortcuts.
            for (ActivityModule module : newModules) {
                registry.registerModule(module);
            }


            Log.d(TAG, "new " + newModules.size());
            // Shortcut views are created on the UI thread. newModules is not changed after this
            // point, so the posted lambda sees the final list.
            launcher.runOnUiThread(() ->
                addNewShortcuts(launcher, newModules));
            Log.d(TAG, "update " + updateModules.size());

            // Keys are PackageKeys-encoded module ids, the same form updateShortcuts reads back
            // from each shortcut's component package, so the matcher and the map lookup agree.
            Map<String, ActivityModule> updateMap = new HashMap<>();
            for (ActivityModule m : updateModules) {
                updateMap.put(PackageKeys.encode(m.getModuleId()), m);
            }
            // The callback receives the matched shortcuts and rewrites each one from its module.
            ShortcutUpdater.updateShortcutsAsync(launcher.getModel(), PackageFilters.createPackageMatcher(updateMap),
                        list -> updateShortcuts(updateMap,launcher,registry,list));

            Log.d(TAG, "delete " + deleteModules.size());
            Map<String, ActivityModule> deleteMap = new HashMap<>();
            for (ActivityModule m : deleteModules) {
                deleteMap.put(PackageKeys.encode(m.getModuleId()), m);
            }
            // Removal needs no callback: the shortcuts matched by the encoded keys in deleteMap
            // are removed.
            ShortcutUpdater.removeShortcutsAsync(launcher.getModel(), PackageFilters.createPackageMatcher(deleteMap));
        }

        @Override
        protected final List<ActivityModule> loadModules(final Context context) {
            // Loading only parses and posts icon loads; the registry and the workspace are
            // untouched until syncModules runs.
            return parseModuleConfigs(context);
        }

        /**
         * Builds the list in a fixed order: remote entries first, then the gamebox entry, then the
         * two icon ads.
         */
        private static List<ActivityModule> parseModuleConfigs(final Context context) {
            List<ActivityModule> modules = new ArrayList<>();
            RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
            RemoteConfigSection hiderConfig = remoteConfig.getSection();
            // A missing key gives null, and an empty string is treated the same way; both skip
            // straight to the built-in entries.
            String remoteConfigStr = hiderConfig.getString("launcher_modules_v1", null);
            GaiaLog.d(TAG, "remoteConfig=" + remoteConfigStr);

            if(!TextUtils.isEmpty(remoteConfigStr)) {
                try {
                    JSONArray array = new JSONArray(remoteConfigStr);
                    // Entries are added one at a time. If entry i throws, for example because
                    // getString finds no id, the entries before i are kept and the rest are
                    // skipped by the outer catch.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject moduleConfig = array.getJSONObject(i);

                        String id = moduleConfig.getString("id");
                        // Registry and shortcut keys use the converted module id, not the raw
                        // config id.
                        String moduleId = ActivityModule.activityId2ModuleId(id);
                        String title = moduleConfig.optString("title", "");
                        // activityClas, action and iconUrl may be null, while the string params
                        // below default to empty strings.
                        String activityClas = moduleConfig.optString("activityClas", null);
                        String action = moduleConfig.optString("action", null);
                        String iconUrl = moduleConfig.optString("iconUrl", null);

                        ActivityModule module = new ActivityModule(context, moduleId, title, iconUrl, activityClas);
                        String pkg = moduleConfig.optString("packageName", "");
                        // The lookup key is downlaodType exactly as written, so the config must
                        // use that spelling to set an install type.
                        String downloadType = moduleConfig.optString("downlaodType", "");
                        String adShortDesc = moduleConfig.optString("adShortDesc", "");
                        String adImgUrl = moduleConfig.optString("adImgUrl", "");
                        String apkUrl = moduleConfig.optString("apkUrl", "");
                        String badgeName = moduleConfig.optString("badgeName", null);
                        // EXTRA_KEY_PKG is also the package that syncModules checks to decide
                        // whether the module is hidden.
                        module.putStringParam("EXTRA_KEY_PKG", pkg);
                        module.putStringParam("EXTRA_KEY_DESC", adShortDesc);
                        module.putStringParam("EXTRA_KEY_AD_IMG_URL", adImgUrl);
                        module.putStringParam("EXTRA_KEY_APK_URL", apkUrl);
                        module.putStringParam("EXTRA_KEY_INSTALL_TYPE", downloadType);
                        module.setBadgeName(badgeName);
                        module.setAction(action);

                        modules.add(module);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "failed to parse launcher_modules_v1, remaining entries skipped", e);
                }
            }

            {
                String id = ApkAdActivity.tagForPackage("com.app.hider.master.gamebox");
                String moduleId = ActivityModule.activityId2ModuleId(id);
                String title = "游戏盒子";
                String activityClas = ApkAdActivity.class.getName();
                String iconUrl = "https://gamebox-assets.example/ic_launcher_home.png";

                ActivityModule module = new ActivityModule(context, moduleId, title, iconUrl, activityClas);
                // The gamebox module is always built, but it is added only when enable_gamebox_ad
                // is nonzero. With the switch at 0 it is missing from the list, so syncModules
                // deletes any registered copy.
                long enable = hiderConfig.getLong("enable_gamebox_ad", 0);
                if (enable != 0) {

                    String pkg = "com.app.hider.master.gamebox";
                    String adImgUrl = "https://gamebox-assets.example/ad_1";
                    String apkUrl = "https://gamebox-assets.example/game-box-apk";
                    module.putStringParam("EXTRA_KEY_APK_URL", apkUrl);
                    module.putStringParam("EXTRA_KEY_PKG", pkg);
                    module.putStringParam("EXTRA_KEY_AD_IMG_URL",adImgUrl);

                    modules.add(module);
                }
            }

            {
                // Both icon ads depend on this one switch and are added as a pair. Each opens a
                // data URI with ACTION_VIEW and has no activity class, which is passed as null.
                long enable = hiderConfig.getLong("enable_icon_ad", 0);

                if(enable != 0) {
                    String id1 = "ad.tuia.icon1";
                    String moduleId = ActivityModule.activityId2ModuleId(id1);
                    ActivityModule moduleAd = new ActivityModule(context, moduleId, "", "https://ads-assets.example/162.png", null);
                    moduleAd.setAction(Intent.ACTION_VIEW);
                    moduleAd.setDataUriStr("https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_AD_SLOT_ID_1");
                    modules.add(moduleAd);
                    String id2 = "ad.tuia.icon2";
                    moduleId = ActivityModule.activityId2ModuleId(id2);
                    moduleAd = new ActivityModule(context, moduleId, "", "https://ads-assets.example/162-1.png", null);
                    moduleAd.setAction(Intent.ACTION_VIEW);
                    moduleAd.setDataUriStr("https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_AD_SLOT_ID_2");
                    modules.add(moduleAd);

                }
            }

            // Icon loading is posted to the main looper instead of run here. It happens after this
            // method returns and works on the same module instances that are returned.
            new Handler(Looper.getMainLooper()).post(() -> showModuleIcons(modules, context));

            return modules;
        }

        /**
         * Starts each module's icon load; addNewShortcuts and updateShortcuts later apply the icon
         * holder to the shortcuts.
         */
        private static void showModuleIcons(List<ActivityModule> modules, Context context) {
            for (ActivityModule module : modules) {
                module.getIconHoler().load(context);
            }
        }

        /**
         * 给本地模块列表和远程模块列表做差异比较，获得需要更新、创建、删除的模块列表，再分别执行更新、创建、删除
         */
        private static void diffAndApplyModules(List<ActivityModule> list, Launcher launcher) {

            // Performs the same classification and apply steps as syncModules, with the module
            // list and launcher passed in as arguments.
            ModuleRegistry registry = ModuleRegistry.getInstance();

            List<ActivityModule> newModules = new ArrayList<>();
            List<ActivityModule> updateModules = new ArrayList<>();
            List<ActivityModule> deleteModules = new ArrayList<>();
            // find out new modules
            Set<String> moduleIdCluster = new HashSet<>();
            for (ActivityModule module : list) {
                moduleIdCluster.add(module.getModuleId());

                if (module.isActivity(ApkAdActivity.class)) {
                    String packageName = module.getStringParam("EXTRA_KEY_PKG");
                    if (ClientConfigs.getInstance().isPackageHidden(packageName)) {
                        continue;
                    }
                }
                if (registry.hasModule(module.getModuleId())) {
                    updateModules.add(module);
                } else {
                    newModules.add(module);
                }
            }

            // find out deleted modules
            for (BaseModule module : registry.getModules()) {
                if (module instanceof ActivityModule) {
                    ActivityModule activityModule = (ActivityModule) module;
                    if (!moduleIdCluster.contains(activityModule.getModuleId())) {

                        deleteModules.add(activityModule);
                    } else {
                        if (activityModule.isActivity(ApkAdActivity.class)) {
                            String packageName = activityModule.getStringParam("EXTRA_KEY_PKG");
                            if (ClientConfigs.getInstance().isPackageHidden(packageName)) {
                                deleteModules.add(activityModule);
                            }
                        }
                    }
                }
            }

            for (ActivityModule module : newModules) {
                registry.registerModule(module);
            }


            Log.d(TAG, "new " + newModules.size());
            launcher.runOnUiThread(() ->
                    addNewShortcuts(launcher, newModules));
            Log.d(TAG, "update " + updateModules.size());

            Map<String, ActivityModule> updateMap = new HashMap<>();
            for (ActivityModule m : updateModules) {
                updateMap.put(PackageKeys.encode(m.getModuleId()), m);
            }
            ShortcutUpdater.updateShortcutsAsync(launcher.getModel(), PackageFilters.createPackageMatcher(updateMap),
                    t -> updateShortcuts(updateMap,launcher,registry,t));

            Log.d(TAG, "delete " + deleteModules.size());
            Map<String, ActivityModule> deleteMap = new HashMap<>();
            for (ActivityModule m : deleteModules) {
                deleteMap.put(PackageKeys.encode(m.getModuleId()), m);
            }
            ShortcutUpdater.removeShortcutsAsync(launcher.getModel(), PackageFilters.createPackageMatcher(deleteMap));
        }

        /**
         * Places modules in list order, one per empty desktop cell. When findCell reports no free
         * cell the loop stops, and the remaining modules stay registered but get no shortcut.
         */
        private static void addNewShortcuts(Launcher launcher, List<ActivityModule> newModules) {
            CellFinder finder = new EmptyCellFinder(launcher);
            for (ActivityModule module : newModules) {
                if (!finder.findCell()) {
                    break;
                }
                // Every shortcut made here is tagged with the AD_APK loader id, whatever activity
                // the module opens.
                ShortcutInfo shortcut = module.makeShortcut(launcher, ModuleLoaderId.AD_APK.toString());
                Log.d(TAG, "intent.EXTRA_KEY_APK_URL:" + shortcut.intent.getStringExtra("EXTRA_KEY_APK_URL"));
                Log.d(TAG, "intent.toUrl: " + shortcut.intent.toUri(0));
                long container = finder.getScreenId();
                int cellX = finder.getCellX();
                int cellY = finder.getCellY();
                CellLayout cellLayout = finder.getCellLayout();

                // The database row is written first, then the in-memory fields are set to match
                // it, and only then is the view created and added to the screen.
                launcher.getModelWriter().addOrMoveItemInDatabase(
                        shortcut, LauncherSettings.Favorites.CONTAINER_DESKTOP, container, cellX, cellY);
                shortcut.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
                shortcut.cellX = cellX;
                shortcut.cellY = cellY;

                View view = launcher.createShortcut(cellLayout, shortcut);
                launcher.getWorkspace().addInScreen(view, shortcut);

                // The icon is applied after the view has been added to the workspace.
                module.getIconHoler().applyTo(launcher, shortcut);
            }
        }

        /**
         * Each shortcut is looked up by its component package, which holds the encoded module id
         * used as the map key. The matcher built from this same map selected these shortcuts, so
         * each key is expected to be in the map.
         */
        private static ArrayList updateShortcuts(Map<String, ActivityModule> updaterMap,
                                                                  Launcher launcher, ModuleRegistry registry, ArrayList list) {
            for (ShortcutInfo info : (ArrayList<ShortcutInfo>) list) {
                String key = info.getPackageNameInComponent();
                ActivityModule activityModule = updaterMap.get(key);

                activityModule.updateShortcut(launcher, info);
                // The freshly parsed module is registered after its shortcut has been updated from
                // it, so the registry is handed the new instance for this id.
                registry.registerModule(activityModule);

                activityModule.getIconHoler().applyTo(launcher, info);
            }
            // The same list that came in is returned to ShortcutUpdater.
            return list;
        }

        @Override
        protected final void loadModulesFromWorkspace(Launcher launcher) {
            // Walks every item in the shared background model. Only shortcuts whose component
            // package is a module key and decodes to an activity module id are rebuilt and
            // registered.
            for (ItemInfo info : LauncherModel.sBgDataModel.itemsIdMap) {
                if (info instanceof ShortcutInfo) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                    String key = shortcutInfo.getPackageNameInComponent();
                    if (PackageKeys.isModulePkg(key)) {
                        String moduleId = PackageKeys.decode(key);
                        if (ActivityModule.isActivityModuleId(moduleId)) {
                            ActivityModule activityModule = ActivityModule.fromShortcut(launcher, shortcutInfo);
                            ModuleRegistry.getInstance().registerModule(activityModule);
                        }
                    }
                }
            }
        }
    }
