package com.seltatra.hider.vault.commons;

/**
 * What the PIN setup guide tells the user: the disguise the app will show once a PIN is set.
 */
public final class GuideInfo {

    private final VaultEntryInfo target;

    public GuideInfo(VaultEntryInfo target) {
        this.target = target;
    }

    public VaultEntryInfo getTarget() {
        return target;
    }
}
