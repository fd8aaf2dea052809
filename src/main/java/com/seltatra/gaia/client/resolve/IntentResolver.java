package com.seltatra.gaia.client.resolve;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.seltatra.gaia.client.ipc.PackageManagerClient;

/**
 * Resolves an intent among the guests' components that the engine holds.
 */
public final class IntentResolver {

    private IntentResolver() {
    }

    /**
     * The resolution the hooks use when they redirect a guest's call.
     */
    public static final class InvocationHook {

        private InvocationHook() {
        }

        /**
         * The guest activity the intent starts for the user, null when no guest has one.
         */
        public static ActivityInfo resolveActivity(Intent intent, int userId) {
            ResolveInfo info = PackageManagerClient.get().resolveActivity(intent, intent.getType(),
                    PackageManagerClient.DEFAULT_QUERY_FLAGS, userId);
            return info == null ? null : info.activityInfo;
        }

        /**
         * The guest service the intent names for the user, null when no guest has one.
         */
        public static ServiceInfo resolveService(Intent intent, int userId) {
            ResolveInfo info = PackageManagerClient.get().resolveService(intent, intent.getType(), 0, userId);
            return info == null ? null : info.serviceInfo;
        }
    }
}
