/*
 * Adds an entry to the launcher's default options popup that opens the module registered in
 * ModuleRegistry as "hider.setting", using the launcher that showed the popup. One lazily created
 * instance is handed out through InitOnce.
 */
package com.seltatra.hider.launcher;

import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.extension.OptionsPopupViewExtension;
import com.android.launcher3.views.OptionsPopupView;
import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.hider.module.commons.BaseModule;
import com.seltatra.hider.modules.config.ModuleRegistry;

import java.util.List;

public final class OptionsPopupHook implements OptionsPopupViewExtension {
    private static InitOnce<OptionsPopupHook> instance = new InitOnce<>(() -> new OptionsPopupHook());

    public static OptionsPopupViewExtension getInstance() {
        return instance.get();
    }

    private Launcher launcher;

    private OptionsPopupHook() {
    }

    @Override
    public void onShowDefaultOptions(Launcher launcher, List<OptionsPopupView.OptionItem> optionItems) {
        // Kept so openSettings, which only receives the clicked View, can pass a launcher; each
        // new showing replaces the stored one.
        this.launcher = launcher;
        optionItems.add(new OptionsPopupView.OptionItem(this::openSettings));
    }

    private boolean openSettings(final View view) {
        BaseModule settingsModule = ModuleRegistry.getInstance().getModule("hider.setting");
        // With no module registered under that key nothing is launched and false is returned.
        if (settingsModule == null) return false;
        settingsModule.onLaunch(launcher);
        return true;
    }
}
