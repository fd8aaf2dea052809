/*
 * Checks that a module entry in the remote config becomes a launcher shortcut. The shortcut sits
 * in the first screen's bottom-right cell and is drawn with the named badge. A tap starts the
 * named activity with the entry's package and APK URL as extras. The shortcut is updated in place
 * when the entry changes and removed when the entry is dropped. The test writes straight into the
 * config section's private values object by reflection, reconnects the launcher through its loader
 * so the change is read, and polls the shared background data model until the items match. After
 * each test the key is removed again, so later tests see the shipped config.
 */
package com.seltatra.hider.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.seltatra.hider.AppStart.settle;
import static com.seltatra.hider.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.hider.AppStart;
import com.seltatra.hider.launcher.AppStore;
import com.seltatra.hider.launcher.badge.AdTagBadge;
import com.seltatra.hider.ui.ApkAdActivity;
import com.seltatra.remoteconfig.RemoteConfigManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The launcher modules of the app's config: put on the workspace, opened by a tap, and taken away. */
@RunWith(RobolectricTestRunner.class)
public class ConfigModulesTest {
    /**
     * The config key holds a JSON array with one object per module.
     */
    private static final String KEY = "launcher_modules_v1";

    @After
    public void shippedConfig() throws Exception {
        // The section is reached through the RemoteConfigManager singleton, so an injected key
        // would otherwise carry into later tests.
        values().remove(KEY);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void configModuleAppearsInTheBottomRowWithItsBadgeAndOpensItsPage() throws Exception {
        // One module with id apk.puzzle; configItems later finds its shortcut by a component
        // package ending in that id.
        values().put(KEY, new JSONArray().put(new JSONObject().put("id", "apk.puzzle").put("title", "Puzzle")
                .put("activityClas", ApkAdActivity.class.getName()).put("packageName", "com.example.puzzle")
                .put("apkUrl", "http://localhost:1/puzzle.apk").put("badgeName", AdTagBadge.adTagLabel)));
        Launcher launcher = (Launcher) AppStart.open(AppStart.startIntent()).get(0);
        // The loader adds the item asynchronously, so the test polls until it appears in the data
        // model.
        waitFor(() -> !configItems().isEmpty());

        List<ShortcutInfo> items = configItems();
        assertEquals(1, items.size());
        ShortcutInfo puzzle = items.get(0);
        assertEquals("Puzzle", String.valueOf(puzzle.title));
        CellLayout firstScreen = launcher.getWorkspace().getScreenWithId(launcher.getWorkspace().getScreenOrder().get(0));
        // The cast unboxes the Long from the screen order, so assertEquals compares two longs.
        assertEquals(puzzle.screenId, (long) launcher.getWorkspace().getScreenOrder().get(0));
        // The module takes the bottom-right cell, at (countX-1, countY-1).
        assertEquals(firstScreen.getCountX() - 1, puzzle.cellX);
        assertEquals(firstScreen.getCountY() - 1, puzzle.cellY);

        // the badge the config names is drawn at the icon's bottom right: the ad tag on a white disc
        View icon = firstScreen.getChildAt(puzzle.cellX, puzzle.cellY);
        // The array holds the rim sample first and the centre sample second.
        int[] disc = badgeDisc(icon);
        // The rim pixel must be clearly blue, with its blue channel more than 60 above its red.
        assertTrue(Color.blue(disc[0]) > Color.red(disc[0]) + 60);
        // The centre pixel must be near white, with every channel above 0xC0 (192).
        assertTrue(Color.red(disc[1]) > 0xC0 && Color.green(disc[1]) > 0xC0 && Color.blue(disc[1]) > 0xC0);

        // a tap opens the page the module names, with its extras
        firstScreen.getChildAt(puzzle.cellX, puzzle.cellY).performClick();
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ApkAdActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("com.example.puzzle", page.getStringExtra(ApkAdActivity.KEY_PKG));
        assertEquals("http://localhost:1/puzzle.apk", page.getStringExtra(ApkAdActivity.KEY_APK_URL));

        // a module the config changes is updated where it is
        values().getJSONArray(KEY).getJSONObject(0).put("title", "Puzzle II");
        connect(launcher);
        waitFor(() -> "Puzzle II".equals(String.valueOf(configItems().get(0).title)));
        assertEquals(1, configItems().size());
        // The same column as before shows the shortcut was updated rather than re-added elsewhere.
        assertEquals(firstScreen.getCountX() - 1, configItems().get(0).cellX);

        // a module the config drops leaves the workspace at the next connect
        values().remove(KEY);
        connect(launcher);
        waitFor(() -> configItems().isEmpty());
    }

    /** Two colours inside the badge's disc: near its top left rim, and at its centre. */
    private static int[] badgeDisc(View icon) {
        // Under the NATIVE graphics mode on the test, drawing into this bitmap produces real
        // pixels to sample.
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        // The icon is taken as 48 dp in pixels, centred horizontally and starting below the top
        // padding. For example, at density 1 and a width of 100: iconSize is 48, right is 74, and
        // size is round(48*0.318...) = 15.
        int iconSize = Math.round(48 * icon.getResources().getDisplayMetrics().density);
        int right = (icon.getWidth() + iconSize) / 2;
        int bottom = icon.getPaddingTop() + iconSize;
        int size = Math.round(iconSize * 0.3181822f);
        // With size 15, the rim sample is at (62, bottom-10) and the centre sample at (67,
        // bottom-7).
        return new int[] {bitmap.getPixel(right - size + size / 5, bottom - size + size / 3),
                bitmap.getPixel(right - size / 2, bottom - size / 2)};
    }

    private static JSONObject values() throws Exception {
        // The section's private field named values is opened by reflection, so the test can read
        // and change the live config object.
        Field values = RemoteConfigManager.getInstance().getSection().getClass().getDeclaredField("values");
        values.setAccessible(true);
        return (JSONObject) values.get(RemoteConfigManager.getInstance().getSection());
    }

    /** Has the launcher's loader connect the launcher again, as a reload of the launcher does. */
    private static void connect(Launcher launcher) throws Exception {
        List<Launcher> connected = new CopyOnWriteArrayList<>();
        // The callback adds the launcher once the loader has finished connecting it.
        AppStore.getInstance().getLoader().connect(launcher, true, connected::add);
        // The test waits at most 200 × 10 ms, about 2 s, for the callback before moving on.
        for (int i = 0; i < 200 && connected.isEmpty(); i++) {
            Thread.sleep(10);
        }
        settle();
    }

    private static List<ShortcutInfo> configItems() {
        List<ShortcutInfo> found = new ArrayList<>();
        // The data model is locked while it is iterated, because the loader thread writes to it.
        synchronized (LauncherModel.sBgDataModel) {
            for (ItemInfo item : LauncherModel.sBgDataModel.itemsIdMap) {
                // The cast relies on the matching item being a ShortcutInfo.
                if ("hider.module.activity.apk.puzzle".equals(item.getPackageNameInComponent())) {
                    found.add((ShortcutInfo) item);
                }
            }
        }
        return found;
    }
}
