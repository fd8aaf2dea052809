/*
 * Pairs a vault UI's id name, which VaultUiManager matches against the stored selection, with the
 * string resource of its title.
 */
package com.seltatra.hider.vault.commons;

import android.support.annotation.StringRes;

/**
 * Information about a vault UI
 */
public final class UiInfo
{
    private String name;

    @StringRes private int titleRes;

    public UiInfo(String name, @StringRes int titleRes)
    {
        this.name = name;
        this.titleRes = titleRes;
    }

    public final String getName()
    {
        return name;
    }

    @StringRes
    public final int getTitleRes()
    {
        return titleRes;
    }
}
