package com.seltatra.gaia.client.hook.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.helper.utils.ComponentUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.naked.metadata.android.app.ActivityCAG;
import com.seltatra.gaia.naked.metadata.android.app.ActivityThreadCAG;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The process's Instrumentation (ActivityThread.mInstrumentation), over the framework's: where a
 * stub activity started for a guest would be made (its intent carries the guest's ActivityInfo),
 * the guest's activity is made instead, given the guest's intent and info, and registered with the
 * engine under the stub's token and task; it is released when destroyed, unless only for a
 * configuration change. An activity-alias runs its target. Other activities pass through untouched.
 */
public final class GuestInstrumentation extends Instrumentation {
    private static final String TAG = GaiaConfig.getTagFor(GuestInstrumentation.class);
    private final Instrumentation base;

    private GuestInstrumentation(Instrumentation base) throws IllegalAccessException {
        this.base = base;
        // it takes over the framework's state (its thread, contexts, component, monitors)
        for (Field field : Instrumentation.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(this, field.get(base));
            }
        }
    }

    /**
     * Puts this in place of the main thread's instrumentation, once.
     */
    public static void install() throws IllegalAccessException {
        Object thread = GaiaCore.get().getMainThread();
        Instrumentation base = ActivityThreadCAG.G.mInstrumentation().get(thread);
        if (!(base instanceof GuestInstrumentation)) {
            ActivityThreadCAG.G.mInstrumentation().set(thread, new GuestInstrumentation(base));
        }
    }

    /**
     * The guest's activity for a guest's stub intent, loaded as its receivers are; a class that
     * can't be loaded is reported and the stub is made.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        ActivityInfo info = intent == null ? null : intent.getParcelableExtra(GaiaConfig.ExtraKeys.GUEST_COMPONENT_INFO);
        if (info != null) {
            try {
                return (Activity) GaiaCore.get().getCurrentContext().getClassLoader().loadClass(classOf(info)).newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                GaiaLog.error(TAG, "activity " + classOf(info) + " failed", e);
            }
        }
        return base.newActivity(cl, className, intent);
    }

    /** The class an activity's info runs: an alias's target, else its own. */
    private static String classOf(ActivityInfo info) {
        return info.targetActivity == null ? info.name : ComponentUtils.resolveClassName(info.packageName, info.targetActivity);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        Intent stub = activity.getIntent();
        ActivityInfo info = stub == null ? null : stub.getParcelableExtra(GaiaConfig.ExtraKeys.GUEST_COMPONENT_INFO);
        if (info != null && classOf(info).equals(activity.getClass().getName())) {
            Intent guest = stub.getParcelableExtra(GaiaConfig.ExtraKeys.GUEST_INTENT);
            activity.setIntent(guest);
            ActivityCAG.G.mActivityInfo().set(activity, info);
            IBinder token = activity.getActivityToken();
            ActivityManagerClient client = ActivityManagerClient.get();
            client.addActivityRecord(stub.getStringExtra(GaiaConfig.ExtraKeys.INTENT_UUID), token, activity.getTaskId(),
                    guest, info);
            client.getActivityRecord(token).activity = activity;
        }
        base.callActivityOnCreate(activity, icicle);
    }

    /**
     * The framework's instrumentation ends as it would have.
     */
    @Override
    public void finish(int resultCode, Bundle results) {
        base.finish(resultCode, results);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        IBinder token = activity.getActivityToken();
        base.callActivityOnDestroy(activity);
        if (ActivityManagerClient.get().getActivityRecord(token) != null) {
            if (!activity.isChangingConfigurations()) {
                ActivityManagerClient.get().releaseActivity(token);
            }
            ActivityManagerClient.get().removeActivityRecord(token);
        }
    }
}
