package com.seltatra.hider.vault.commons;

import android.content.Context;

/**
 * Interface of vault UI
 */
public interface VaultUi
{
    /**
     * @return  information about this vault UI
     */
    UiInfo getUiInfo();


    /**
     * Launch the UI
     * @param context
     */
    void launch(Context context);
}
