package com.android.launcher3.extension;

import com.android.launcher3.Launcher;
import com.android.launcher3.views.OptionsPopupView;

import java.util.List;

/**
 * Extension of the popup that a long press on the workspace opens.
 */
public interface OptionsPopupViewExtension {
    /**
     * Called before the popup shows, to add to its entries.
     */
    void onShowDefaultOptions(Launcher launcher, List<OptionsPopupView.OptionItem> optionItems);
}
