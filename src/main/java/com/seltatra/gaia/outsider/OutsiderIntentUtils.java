package com.seltatra.gaia.outsider;

import android.content.ComponentName;
import android.content.Intent;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.privilege.PrivilegeChecker;

/**
 * Moves intents across the engine's border. A guest's broadcast goes out as a host broadcast
 * that carries it (a protected action under the engine's own prefix, since only the system may
 * send the real one; one to a component under the engine's action for that receiver); an intent
 * that comes in is stripped of the engine's extras before the guest sees it.
 */
public final class OutsiderIntentUtils {
    private static final String GUEST_INTENT = "GaiaKey@_guest_intent_";
    private static final String VUSER_ID = "GaiaKey@_vuser_id_";

    private OutsiderIntentUtils() {
    }

    /**
     * The engine's name for a protected action, the action itself otherwise.
     */
    public static String toOutsiderAction(String action) {
        return PrivilegeChecker.isProtectedBroadcast(action) ? GaiaConfig.PROTECTED_ACTIVITY_PREFIX + action : action;
    }

    /**
     * The engine's action for a broadcast to one guest receiver, which only that receiver hears.
     */
    public static String toOutsiderAction(ComponentName component) {
        return GaiaConfig.OUTSIDER_ACTIVITY_PREFIX + component.flattenToShortString();
    }

    /**
     * The host broadcast that carries the guest's intent for the user; null for an intent with
     * neither action nor component, which reaches no one.
     */
    public static Intent toOutsiderIntent(Intent intent, int vuserId) {
        if (intent.getAction() == null && intent.getComponent() == null) {
            return null;
        }
        Intent out = new Intent(intent);
        out.setAction(intent.getComponent() != null ? toOutsiderAction(intent.getComponent())
                : toOutsiderAction(intent.getAction()));
        out.setComponent(null);
        out.setPackage(null);
        out.putExtra(GUEST_INTENT, intent);
        out.putExtra(VUSER_ID, vuserId);
        return out;
    }

    /**
     * Removes the engine's extras, in place.
     */
    public static void prepareGuestIntent(Intent intent) {
        intent.removeExtra(GUEST_INTENT);
        intent.removeExtra(VUSER_ID);
        intent.removeExtra(GaiaConfig.INSIDE_OUTSIDE_TAG);
    }
}
