/*
 * Dagger module supplying the default vault bindings: a VaultUi entry keyed into a map by
 * "vault_ui_id_none", a no-op VaultGuard, and an id array holding that same key. The id list and
 * the map key share DEFAULT_UI_ID, so each listed id has a matching map entry.
 */
package com.seltatra.hider.vault.commons;

import android.app.Activity;
import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
public final class VaultModule {
    private static final String DEFAULT_UI_ID = "vault_ui_id_none";

    /**
     * The map key and the id in provideVaultUiIds both come from DEFAULT_UI_ID. Changing one
     * without the other would leave a listed id with no entry.
     */
    @IntoMap
    @StringKey(DEFAULT_UI_ID)
    @Provides
    @Singleton
    private static VaultUi provideVaultEntry() {
        return new VaultEntryImpl((byte) 0);
    }

    @Provides
    @Singleton
    private static VaultGuard provideVaultListener() {
        return new NoOpActivityListener((byte) 0);
    }

    @Provides
    @Singleton
    private static String[] provideVaultUiIds() {
        return new String[]{DEFAULT_UI_ID};
    }

    /**
     * Accepts every guard call and does nothing, whatever the activity or flag.
     */
    static final class NoOpActivityListener implements VaultGuard {
        private NoOpActivityListener() {
        }

        /**
         * The byte parameter only gives this package-private entry point to the private
         * constructor. Its value is ignored.
         */
        NoOpActivityListener(byte b) {
            this();
        }

        @Override
        public final void guard(Activity activity, boolean z) {
        }
    }

    static final class VaultEntryImpl implements VaultUi {
        /**
         * Built once per instance with the default id and a string resource, and returned
         * unchanged by getUiInfo.
         */
        private UiInfo entry = new UiInfo(DEFAULT_UI_ID, R.string.vault_ui_none);

        private VaultEntryImpl() {
        }

        VaultEntryImpl(byte b) {
            this();
        }

        @Override
        public final UiInfo getUiInfo() {
            return this.entry;
        }

        /**
         * Does nothing, so launching the default entry has no visible effect.
         */
        @Override
        public final void launch(Context context) {
        }
    }
}
