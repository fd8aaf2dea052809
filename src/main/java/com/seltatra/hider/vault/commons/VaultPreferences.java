package com.seltatra.hider.vault.commons;

import com.seltatra.commons.utils.CacheDirResolver;
import com.seltatra.commons.utils.StorageSpec;

/**
 * The preferences file the vault keeps its PIN, chosen UI and fingerprint switch in.
 */
public final class VaultPreferences {

    public static final CacheDirResolver<StorageSpec, Void> preferences =
            new CacheDirResolver<>(ignored -> new StorageSpec("preferences_vault"));

    private VaultPreferences() {
    }
}
