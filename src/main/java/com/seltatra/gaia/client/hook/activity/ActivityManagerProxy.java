/*
 * Swaps this process's IActivityManager for a proxy whose hooks are named by the ProxyAnnotation
 * on this class, ActivityManagerHooks.
 */
package com.seltatra.gaia.client.hook.activity;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.util.Singleton;

import com.seltatra.gaia.client.hooks.base.ProxyAnnotation;
import com.seltatra.gaia.client.hooks.base.ProxyBase;

import java.lang.reflect.Field;

/**
 * The activity manager's hooks ({@link ActivityManagerHooks}) over this process's
 * IActivityManager, put in place of the framework's instance.
 */
@ProxyAnnotation(ActivityManagerHooks.class)
public final class ActivityManagerProxy extends ProxyBase<IActivityManager> {

    private ActivityManagerProxy(IActivityManager activityManager) {
        super(activityManager);
    }

    /**
     * Registers nothing here; the annotation names the hooks.
     */
    @Override
    protected void registerHooks() {
    }

    /**
     * Hooks the process's activity manager and returns the hooks.
     */
    @SuppressWarnings("unchecked")
    public static ActivityManagerProxy install() throws ReflectiveOperationException {
        // Built before the swap, so it wraps the framework's own instance.
        ActivityManagerProxy hooks = new ActivityManagerProxy(ActivityManager.getService());
        // ActivityManager.getService() reads this Singleton, so writing its cached mInstance makes
        // later calls in this process get the proxy; a missing field throws NoSuchFieldException.
        Field singletonField = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
        singletonField.setAccessible(true);
        Singleton<IActivityManager> singleton = (Singleton<IActivityManager>) singletonField.get(null);
        Field instance = Singleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(singleton, hooks.getProxy());
        return hooks;
    }
}
