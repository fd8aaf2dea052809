/*
 * VaultCallbacks implementation whose init, attach and detach hooks all do nothing.
 */
package com.seltatra.hider.vault.commons;

import android.content.Context;

final class NoOpVaultCallbacks implements VaultCallbacks {
    @Override
    public final void onInit() {
    }

    @Override
    public final void onAttach(Context context) {
    }

    @Override
    public final void onDetach(Context context) {
    }
}
