package com.seltatra.hider.launcher;

import com.android.launcher3.Launcher;
import com.android.launcher3.extension.AdsExtension;
import com.seltatra.fusionadsdk.AdManager;

/**
 * The ad shown when a guest app opens (placement OPEN_GUEST_APP_AD_NEW) is done with once the user
 * is back on the launcher: it is released there.
 */
public final class AdsExtensionImpl implements AdsExtension {
    private static final AdsExtensionImpl INSTANCE = new AdsExtensionImpl();

    public static AdsExtensionImpl getInstance() {
        return INSTANCE;
    }

    private AdsExtensionImpl() {
    }

    @Override
    public void onLauncherResume(Launcher launcher) {
        AdManager.release("OPEN_GUEST_APP_AD_NEW", launcher.getApplicationContext());
    }
}
