package com.seltatra.hider.vault.commons;

/**
 * The unlocked session: it ends when no activity of the app is started any more.
 */
public final class VaultSession {

    private static final VaultSession INSTANCE = new VaultSession();

    public static VaultSession getInstance() {
        return INSTANCE;
    }

    public void onAllActivitiesStopped() {
        Certificate.getInstance().release();
    }
}
