/*
 * Builds a launchable module from a config entry and turns it into a workspace shortcut. The
 * shortcut's component package encodes the module id, and its extras carry the class, icon URL,
 * loader id, badge and EXTRA_KEY_ params. fromShortcut rebuilds an equivalent module from such a
 * shortcut. The icon is fetched through IconHolder with Glide; shortcuts that ask for it before it
 * arrives are remembered and rebound once it does.
 */
package com.seltatra.hider.modules;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.seltatra.hider.launcher.BubbleTextBadgeExtensionImpl;
import com.seltatra.hider.module.commons.BaseModule2;
import com.seltatra.hider.util.PackageKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * A module that opens an activity (by class, or by action and data), with string extras; its
 * shortcut carries all of it in its intent, so the module can be read back from the workspace.
 */
public class ActivityModule extends BaseModule2 {
    /**
     * Config activity entries get module ids made of this prefix plus their id: an entry "scan"
     * becomes "activity.scan", which isActivityModuleId then accepts.
     */
    private static final String ACTIVITY_ID_PREFIX = "activity.";
    private static final String EXTRA_ACTIVITY_CLASS = "EXTRA_ACTIVITY_CLASS";
    private static final String EXTRA_ICON_URL = "EXTRA_ICON_URL";
    /**
     * Kept in the shortcut intent so updateShortcut can carry over the id of the loader that
     * placed the shortcut when it rebuilds the intent.
     */
    private static final String EXTRA_MODULE_LOADER_ID = "EXTRA_MODULE_LOADER_ID";

    private final String title;
    private final String activityClass;
    /**
     * These become string extras of the launch intent. fromShortcut refills them only from keys
     * starting with "EXTRA_KEY_", so params under other keys are lost when a module is read back
     * from its shortcut.
     */
    private final Map<String, String> params = new HashMap<>();
    private final IconHolder iconHolder;
    private String badgeName;
    private String action;
    private String dataUriStr;

    public ActivityModule(Context context, String moduleId, String title, String iconUrl, String activityClass) {
        setModuleId(moduleId);
        this.title = title;
        this.activityClass = activityClass;
        this.iconHolder = new IconHolder(iconUrl);
    }

    /**
     * The module id of the activity entry with the id of the config.
     */
    public static String activityId2ModuleId(String activityId) {
        return ACTIVITY_ID_PREFIX + activityId;
    }

    public static boolean isActivityModuleId(String moduleId) {
        return moduleId != null && moduleId.startsWith(ACTIVITY_ID_PREFIX);
    }

    /**
     * The module that the shortcut on the workspace was made from.
     */
    public static ActivityModule fromShortcut(Launcher launcher, ShortcutInfo shortcut) {
        Intent intent = shortcut.intent;
        // The module id comes from decoding the component package, which updateShortcut set to the
        // encoded id. A null title becomes "".
        ActivityModule module = new ActivityModule(launcher, PackageKeys.decode(shortcut.getPackageNameInComponent()),
                shortcut.title == null ? "" : shortcut.title.toString(), intent.getStringExtra(EXTRA_ICON_URL),
                intent.getStringExtra(EXTRA_ACTIVITY_CLASS));
        Bundle extras = intent.getExtras();
        // An intent without extras yields an empty key set instead of a null to iterate.
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            // The bookkeeping extras (class, icon URL, loader id, badge name) lack this prefix, so
            // they are not copied back as params.
            if (key.startsWith("EXTRA_KEY_")) {
                module.putStringParam(key, extras.getString(key));
            }
        }
        module.setBadgeName(intent.getStringExtra(BubbleTextBadgeExtensionImpl.EXTRA_BADGE_NAME));
        module.setAction(intent.getAction());
        module.setDataUriStr(intent.getDataString());
        return module;
    }

    public boolean isActivity(Class<? extends Activity> clazz) {
        // Compares fully qualified names, so it is false for a module that has no activity class.
        return clazz.getName().equals(activityClass);
    }

    public String getStringParam(String key) {
        return params.get(key);
    }

    public void putStringParam(String key, String value) {
        params.put(key, value);
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDataUriStr(String dataUriStr) {
        this.dataUriStr = dataUriStr;
    }

    public IconHolder getIconHoler() {
        return iconHolder;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public Drawable getIcon() {
        // Null until IconHolder's load has delivered a bitmap.
        return iconHolder.bitmap == null ? null : new BitmapDrawable(iconHolder.bitmap);
    }

    /**
     * Opens the activity the module names, with its extras.
     */
    @Override
    public void onLaunch(Activity activity) {
        activity.startActivity(makeLaunchIntent(activity));
    }

    private Intent makeLaunchIntent(Context context) {
        // With no action given, ACTION_MAIN is used. The class is set only when present, so a
        // module given only an action and data resolves as an implicit intent.
        Intent intent = new Intent(action == null ? Intent.ACTION_MAIN : action);
        if (activityClass != null) {
            intent.setClassName(context, activityClass);
        }
        if (dataUriStr != null) {
            intent.setData(Uri.parse(dataUriStr));
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        return intent;
    }

    /**
     * A new workspace shortcut of the module, put there by the loader with the id.
     */
    public ShortcutInfo makeShortcut(Launcher launcher, String loaderId) {
        ShortcutInfo shortcut = new ShortcutInfo();
        // Only the loader id is set here, because updateShortcut reads it back from
        // shortcut.intent before replacing the intent.
        shortcut.intent = new Intent().putExtra(EXTRA_MODULE_LOADER_ID, loaderId);
        updateShortcut(launcher, shortcut);
        return shortcut;
    }

    /**
     * Writes the module's title and launch data into the shortcut, keeping its loader id.
     */
    public void updateShortcut(Launcher launcher, ShortcutInfo shortcut) {
        // Read before the intent is replaced; a shortcut with no intent ends up with a null loader
        // id.
        String loaderId = shortcut.intent == null ? null : shortcut.intent.getStringExtra(EXTRA_MODULE_LOADER_ID);
        Intent intent = makeLaunchIntent(launcher);
        // The encoded module id as the package lets module shortcuts be recognised by their
        // package, and lets fromShortcut decode the id. Launcher's class stands in when no
        // activity class is set.
        intent.setComponent(new ComponentName(PackageKeys.encode(getModuleId()),
                activityClass == null ? Launcher.class.getName() : activityClass));
        intent.putExtra(EXTRA_MODULE_LOADER_ID, loaderId);
        intent.putExtra(EXTRA_ACTIVITY_CLASS, activityClass);
        intent.putExtra(EXTRA_ICON_URL, iconHolder.url);
        intent.putExtra(BubbleTextBadgeExtensionImpl.EXTRA_BADGE_NAME, badgeName);
        shortcut.title = title;
        shortcut.intent = intent;
    }

    /**
     * The module's icon, loaded from its URL, and the shortcuts waiting for it.
     */
    public static final class IconHolder {
        private final String url;
        private volatile Bitmap bitmap;
        /**
         * Shortcuts that asked before the bitmap arrived, each with the launcher that must rebind
         * it; guarded by locking on the map itself.
         */
        private final Map<ShortcutInfo, Launcher> waiting = new HashMap<>();

        IconHolder(String url) {
            this.url = url;
        }

        /**
         * Starts loading the icon; call on the main thread.
         */
        public void load(Context context) {
            if (url == null || bitmap != null) {
                return;
            }
            Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Set before the queue is drained, so any applyTo call from now on applies the
                    // bitmap directly instead of queueing.
                    bitmap = resource;
                    Map<ShortcutInfo, Launcher> shortcuts;
                    synchronized (waiting) {
                        // Copied and cleared under the lock, then applied outside it, so the
                        // rebinding never runs while the lock is held.
                        shortcuts = new HashMap<>(waiting);
                        waiting.clear();
                    }
                    for (Map.Entry<ShortcutInfo, Launcher> entry : shortcuts.entrySet()) {
                        applyTo(entry.getValue(), entry.getKey());
                    }
                }
            });
        }

        /**
         * Gives the shortcut the icon now, or once it has loaded.
         */
        public void applyTo(Launcher launcher, ShortcutInfo shortcut) {
            if (bitmap == null) {
                synchronized (waiting) {
                    waiting.put(shortcut, launcher);
                }
                return;
            }
            shortcut.iconBitmap = bitmap;
            // Rebinding a one-item set has the launcher redraw just this shortcut with its new
            // bitmap on the UI thread.
            launcher.runOnUiThread(() -> launcher.bindRestoreItemsChange(new HashSet<>(Collections.singleton(shortcut))));
        }
    }
}
