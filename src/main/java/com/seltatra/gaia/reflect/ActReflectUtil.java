package com.seltatra.gaia.reflect;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.outsider.OutsiderIntentUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * How the activity manager's hooks tell intents apart: an outsider intent (marked by the engine
 * to go out to a real app unchanged), the engine's own intents, and the filters of a guest's
 * receivers.
 */
public final class ActReflectUtil {

    private ActReflectUtil() {
    }

    public static boolean isOutsiderIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra(GaiaConfig.INSIDE_OUTSIDE_TAG, false);
    }

    /**
     * Makes an outsider intent what the real app expects: the engine's marks are removed.
     */
    public static void prepareOutsiderIntent(Intent intent) {
        OutsiderIntentUtils.prepareGuestIntent(intent);
    }

    /**
     * An intent for one of the engine's own components in the host.
     */
    public static boolean isGaiaIntent(Intent intent) {
        ComponentName cn = intent == null ? null : intent.getComponent();
        return cn != null && cn.getPackageName().equals(GaiaCore.get().getHostPackageName())
                && cn.getClassName().startsWith("com.seltatra.gaia.");
    }

    /**
     * A guest receiver of a protected action also hears the engine's broadcast of it.
     */
    public static void fixIntentFilter(IntentFilter filter) {
        if (filter == null) {
            return;
        }
        List<String> added = new ArrayList<>();
        for (Iterator<String> it = filter.actionsIterator(); it != null && it.hasNext(); ) {
            String action = it.next();
            String outsider = OutsiderIntentUtils.toOutsiderAction(action);
            if (!outsider.equals(action) && !filter.hasAction(outsider)) {
                added.add(outsider);
            }
        }
        for (String action : added) {
            filter.addAction(action);
        }
    }
}
