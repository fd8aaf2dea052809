package com.seltatra.hider.vault.commons;

import android.app.Activity;
import android.content.Context;

/**
 * What the hidden gallery's screens ask of the vault.
 */
public interface Vault {

    /**
     * True when screenshots of the vault's screens must be blocked.
     */
    boolean launchGalleryAlt(Context context);

    /**
     * The gallery screen came to the front: shows the vault's lock if the session is not unlocked.
     */
    void launchGallery(Activity activity);

    /**
     * The gallery screen left the front.
     */
    void launchGalleryPremium(Activity activity);
}
