package com.seltatra.hider.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.hider.AppStart;
import com.seltatra.hider.modules.config.BuiltInModuleLoader;
import com.seltatra.hider.modules.config.ModuleRegistry;
import com.seltatra.hider.util.PackageKeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The built-in modules of raw/hider_modules, put on the launcher a loader connects. */
@RunWith(RobolectricTestRunner.class)
public class BuiltInModulesTest {

    @Test
    public void builtInModulesAppearOnTheFirstScreenOnceAndOpen() throws Exception {
        Launcher launcher = (Launcher) AppStart.open(AppStart.startIntent()).get(0);
        connect(launcher);
        List<ShortcutInfo> modules = moduleShortcuts();
        // settings, rate us and the gallery, as raw/hider_modules lists them
        assertEquals(3, modules.size());
        ShortcutInfo rateUs = modules.get(1);
        assertEquals("Rate us", String.valueOf(rateUs.title));
        assertEquals(launcher.getWorkspace().getScreenOrder().get(0).longValue(), rateUs.screenId);
        assertNotNull(launcher.getWorkspace().getScreenWithId(rateUs.screenId).getChildAt(rateUs.cellX, rateUs.cellY));

        // connecting again keeps the shortcuts (they are updated, not added twice)
        connect(launcher);
        assertEquals(3, moduleShortcuts().size());

        // opening the module shows the rate-us dialog
        ModuleRegistry.getInstance().getModule(PackageKeys.decode(rateUs.getPackageNameInComponent())).onLaunch(launcher);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /** Runs the loader on a thread of its own, as the launcher loader does, and lets the launcher bind. */
    private static void connect(Launcher launcher) throws Exception {
        Thread loader = new Thread(() -> new BuiltInModuleLoader().onLauncherConnected(launcher));
        loader.start();
        loader.join();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<ShortcutInfo> moduleShortcuts() {
        List<ShortcutInfo> found = new ArrayList<>();
        synchronized (LauncherModel.sBgDataModel) {
            for (ItemInfo item : LauncherModel.sBgDataModel.itemsIdMap) {
                if (item instanceof ShortcutInfo && PackageKeys.isModulePkg(item.getPackageNameInComponent())) {
                    found.add((ShortcutInfo) item);
                }
            }
        }
        return found;
    }
}
