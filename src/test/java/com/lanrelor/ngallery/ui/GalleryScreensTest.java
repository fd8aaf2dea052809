/*
 * Drives the gallery's activities under Robolectric as a user would: opening from another activity
 * or from the launcher's gallery item, browsing albums, selecting and unhiding, importing through
 * the add menu, the full-size photo pager, renaming and deleting albums, and video playback
 * through VideoPlayerManager. setUp resets GalleryLauncher's static config, hides a photo and a
 * video into a "beach" album under a temporary root, and inits the launcher with a Vault stub that
 * records which of its launch methods were called. AsyncTasks run inline, and helpers idle the
 * main looper after each step so posted work lands before the asserts. tearDown releases the
 * shared player singleton so that playback does not carry into the next test.
 */
package com.lanrelor.ngallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.extension.ExtensionFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lanrelor.ngallery.GalleryConfig;
import com.lanrelor.ngallery.GalleryLauncher;
import com.lanrelor.ngallery.HiddenFiles;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.player.VideoPlayerManager;
import com.seltatra.hider.AppStart;
import com.seltatra.hider.di.VaultComponentHolder;
import com.seltatra.hider.modules.config.BuiltInModuleLoader;
import com.seltatra.hider.util.PackageKeys;
import com.seltatra.hider.vault.commons.Vault;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The gallery's screens as the user opens them: albums, media, the add menu, the video player. */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Records vault calls in order: launchGallery appends "resume " and launchGalleryPremium
     * appends "pause ".
     */
    private final StringBuilder vaultCalls = new StringBuilder();
    private File root;
    private File beach;

    /**
     * A stub: launchGalleryAlt always returns true and the other two methods only record that they
     * were called.
     */
    private final Vault vault = new Vault() {
        @Override
        public boolean launchGalleryAlt(Context context) {
            return true;
        }

        @Override
        public void launchGallery(Activity activity) {
            vaultCalls.append("resume ");
        }

        @Override
        public void launchGalleryPremium(Activity activity) {
            vaultCalls.append("pause ");
        }
    };

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Same reason as in GalleryJobsTest: the first init wins, so the static config is cleared
        // first.
        ReflectionHelpers.setStaticField(GalleryLauncher.class, "config", null);
        root = tmp.newFolder("valtGallery");
        beach = new File(root, "beach");
        File dcim = tmp.newFolder("DCIM");
        // beach holds one photo and one video; the tests count on these two items.
        HiddenFiles.hide(beach, HiddenFiles.write(dcim, "sea.jpg", "sea".getBytes()));
        HiddenFiles.hide(beach, HiddenFiles.write(dcim, "wave.mp4", "wave clip".getBytes()));
        // No trial mode here, and the vault stub is passed in.
        GalleryLauncher.init(context, GalleryConfig.builder(context).setRootDir(root.getPath()).build(), vault);
    }

    @After
    public void tearDown() {
        // VideoPlayerManager is a singleton, so its player is released after each test.
        VideoPlayerManager.getInstance().release();
    }

    private GalleryActivity openGallery() {
        // The user opens it from a screen, e.g. the launcher's.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // GalleryLauncher starts the gallery activity from "from"; openedFrom then reads that
        // started intent.
        GalleryLauncher.launchGallery(from);
        return openedFrom(from);
    }

    /** The app's start, the launcher, with its built-in modules; a tap on the gallery's item. */
    private static Activity tapTheGalleryItem() throws Exception {
        // AppStart.open returns the started activities; the first one is the launcher.
        Launcher launcher = (Launcher) AppStart.open(AppStart.startIntent()).get(0);
        // Modules load on their own thread, which is joined; the main looper and the model's
        // worker looper are then idled for 20 rounds, 20 ms apart, so the items the modules add
        // reach the workspace.
        Thread loader = new Thread(() -> new BuiltInModuleLoader().onLauncherConnected(launcher));
        loader.start();
        loader.join();
        for (int i = 0; i < 20; i++) {
            idle();
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            Thread.sleep(20);
        }
        idle();
        // Drops the activities started during launch, so that openedFrom sees only the one started
        // by the tap.
        shadowOf(launcher).clearNextStartedActivities();
        // The worker thread also uses sBgDataModel, so it is read under its lock.
        synchronized (LauncherModel.sBgDataModel) {
            for (ItemInfo item : LauncherModel.sBgDataModel.itemsIdMap) {
                // The gallery item is found by the encoded package key in its component.
                if (PackageKeys.encode("hider.gallery").equals(item.getPackageNameInComponent())) {
                    assertEquals("Gallery", String.valueOf(item.title));
                    View view = launcher.getWorkspace().getScreenWithId(item.screenId).getChildAt(item.cellX, item.cellY);
                    // as the launcher hands a tap on an item to the app's extension
                    assertTrue(ExtensionFactory.createItemClickHandlerExtension()
                            .onClickAppShortcut(view, (ShortcutInfo) item, launcher));
                    return launcher;
                }
            }
        }
        throw new AssertionError("no gallery item on the launcher");
    }

    private GalleryActivity openedFrom(Activity from) {
        idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        // Both opening paths tested here pass command 4 in KEY_START_GALLEY_CMD.
        assertEquals(4, started.getIntExtra("KEY_START_GALLEY_CMD", 0));
        // setup() runs create, start and resume on the gallery, built with the started intent.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        idle();
        return gallery;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list only creates item views after measure and layout, so both run first with a
     * 1080x1920 size; a position that is not laid out throws.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theAppsStartSetsTheGalleryUpWithTheVault() {
        // Cleared again so that the app's own setup below does the init that takes effect.
        ReflectionHelpers.setStaticField(GalleryLauncher.class, "config", null);

        // As HiderApplication.setup does.
        com.seltatra.hider.di.GalleryLauncher.launchGallery(context);

        GalleryConfig config = GalleryLauncher.getConfig();
        // The root is "valtGallery" in external storage, trial mode is on, and the vault is
        // VaultComponentHolder's.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "valtGallery").getPath(),
                config.getRootDir().getPath());
        assertTrue((Boolean) ReflectionHelpers.getField(config, "trialMode"));
        assertSame(VaultComponentHolder.getVault(), GalleryLauncher.getVault());
    }

    @Test
    public void theGalleryOpensFromItsLauncherItemAfterTheAdAndUnhidesTheSelectedMedia() throws Exception {
        GalleryActivity gallery = openedFrom(tapTheGalleryItem());
        RecyclerView list = gallery.findViewById(R.id.recycler_view);
        // Two albums: row 0 is the main album (no dialog on long press, see below) and row 1 is
        // beach.
        assertEquals(2, list.getAdapter().getItemCount());
        // The gallery window has FLAG_SECURE set.
        assertTrue((gallery.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // Opening beach shows its two items.
        row(gallery, 1).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // A long press starts selection and shows row 0's select mark.
        row(gallery, 0).performLongClick();
        assertTrue(row(gallery, 0).findViewById(R.id.view_select_mark).isShown());
        gallery.findViewById(R.id.btn_unhide).performClick();
        idle();

        // The first insert is named sea.jpg, so row 0 in beach is the photo.
        assertEquals("sea.jpg", shadowOf(context.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertFalse(gallery.findViewById(R.id.btn_unhide).isEnabled());
        // Back leaves the album for the album list, then the gallery.
        gallery.onBackPressed();
        // After the first back, the list shows the two albums again.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        // One launchGallery call over the whole flow and no launchGalleryPremium call.
        assertEquals("resume ", vaultCalls.toString());
    }

    @Test
    public void theAddMenuOpensTheImportScreenWhichHidesThePickedMediaIntoTheOpenAlbum() throws Exception {
        GalleryActivity gallery = openGallery();
        row(gallery, 1).performClick();
        // The add button opens a menu; photo_btn starts the import screen for beach without
        // pushing a fragment.
        gallery.findViewById(R.id.btn_add).performClick();
        idle();
        gallery.findViewById(R.id.photo_btn).performClick();
        idle();
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(beach.getAbsolutePath(), pick.getStringExtra("EXTRA_KEY_ALBUM_DIR"));
        assertEquals(0, gallery.getSupportFragmentManager().getBackStackEntryCount());
        // Written at the top of external storage, where the import screen's storage browser looks.
        File zebra = HiddenFiles.write(Environment.getExternalStorageDirectory(), "zebra.png", "zebra".getBytes());

        ImportMainActivity importer = Robolectric.buildActivity(ImportMainActivity.class, pick).setup().get();
        idle();
        // Row 0 of the import screen opens the storage browser.
        row(importer, 0).performClick();
        idle();
        RecyclerView files = importer.findViewById(R.id.choice_list);
        files.measure(0, 0);
        files.layout(0, 0, 1080, 1920);
        // The storage browser lists folders and files by name, so the zebra comes last.
        files.findViewHolderForAdapterPosition(files.getAdapter().getItemCount() - 1).itemView.performClick();
        importer.findViewById(R.id.btn_hide).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The source is moved away and lands in beach under its coded name.
        assertFalse(zebra.exists());
        assertTrue(new File(beach, "zebra.cG5n.22").exists());
        assertTrue(importer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
        Intent result = shadowOf(importer).getResultIntent();
        // The result carries the one AlbumFile imported.
        assertEquals(1, ((List<?>) result.getSerializableExtra("EXTRA_RETURN_ALBUMFILES")).size());
        // Handing that result to the gallery adds the file to the open album, which makes 3 items.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, result);
        idle();
        assertEquals(3, ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theImportListsAreReadableUnderTheGalleryTheme() {
        // Started with no extras, so no album dir is given.
        ImportMainActivity importer = Robolectric.buildActivity(ImportMainActivity.class).setup().get();
        idle();
        row(importer, 0).performClick();
        idle();
        TextView title = importer.findViewById(R.id.choice_title);

        int background = ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor();
        // The theme's light text on the screen's background, not white on white.
        assertTrue(Math.abs(Color.luminance(background) - Color.luminance(title.getCurrentTextColor())) > 0.5f);
    }

    @Test
    public void aTapOnAPhotoShowsItFullSizeAmongTheAlbumsPhotos() throws Exception {
        // With sky.png added, beach holds two photos and one video.
        String sky = HiddenFiles.hide(beach, HiddenFiles.write(tmp.getRoot(), "sky.png", "sky".getBytes()));
        GalleryActivity gallery = openGallery();
        row(gallery, 1).performClick();

        // Row 1 of the opened album is sky, which opens a pager in a dialog.
        row(gallery, 1).performClick();
        idle();

        // The pager is the first child of the dialog's content view.
        ViewPager pager = (ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The album's two photos, not its video; the tapped one shows.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The adapter's "views" field is read by reflection; each page's image_loader_tag holds
        // the file path ImageLoader was given.
        List<View> pages = ReflectionHelpers.getField(pager.getAdapter(), "views");
        assertEquals(sky, pages.get(1).getTag(R.id.image_loader_tag));
    }

    @Test
    public void aLongPressOnAnAlbumRenamesOrDeletesItButNotTheMainAlbum() {
        GalleryActivity gallery = openGallery();
        // Row 0 is the main album: a long press opens no dialog.
        row(gallery, 0).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());

        // the press is consumed, so no tap that opens the album follows it
        assertTrue(row(gallery, 1).performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) rename.findViewById(R.id.custom)).getChildAt(0)).setText("Sea");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        File sea = new File(root, "Sea");
        // Sea holds both files, beach no longer exists, and row 1 now reads "Sea".
        assertEquals(2, HiddenFiles.scan(sea).size());
        assertFalse(beach.exists());
        assertEquals("Sea", ((TextView) row(gallery, 1).findViewById(R.id.tv_name)).getText().toString());
        row(gallery, 1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertFalse(sea.exists());
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void anAlbumIsNotRenamedOntoAnotherAlbumsName() {
        GalleryActivity gallery = openGallery();
        // Makes a folder named by the ngallery_new_album string, a third album.
        gallery.onAddAlbum();
        idle();
        File newAlbum = new File(root, gallery.getString(R.string.ngallery_new_album));
        assertTrue(newAlbum.isDirectory());

        row(gallery, 1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) rename.findViewById(R.id.custom)).getChildAt(0)).setText(newAlbum.getName());
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Nothing moves: beach keeps both files, the new album stays empty, and three albums
        // remain.
        assertEquals(2, HiddenFiles.scan(beach).size());
        assertEquals(0, HiddenFiles.scan(newAlbum).size());
        assertEquals(3, ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void selectAllSelectsEveryMediaOfTheAlbum() {
        GalleryActivity gallery = openGallery();
        row(gallery, 1).performClick();
        row(gallery, 0).performLongClick();

        gallery.findViewById(R.id.btn_select_all).performClick();
        // After select all, unhide exports both files, which makes two inserts.
        gallery.findViewById(R.id.btn_unhide).performClick();
        idle();

        assertEquals(2, shadowOf(context.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void aHiddenVideoPlaysWithoutItsHeaderAndStaysInTheMiniPlayer() {
        GalleryActivity gallery = openGallery();
        row(gallery, 1).performClick();
        // Row 1 of beach here is the video, and tapping it starts VideoPlayActivity.
        row(gallery, 1).performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());

        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        idle();
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        // After setup the manager's player is prepared, ready and set to play.
        assertTrue(manager.isPrepared());
        SimpleExoPlayer exo = ReflectionHelpers.getField(manager, "player");
        assertEquals(Player.STATE_READY, exo.getPlaybackState());
        assertTrue(exo.getPlayWhenReady());
        // The expected value is 9, the length of "wave clip", the bytes that follow the header.
        assertEquals("wave clip".length(), exo.getBufferedPosition());
        // The title is the real name without its extension.
        assertEquals("wave", player.get().getSupportActionBar().getTitle());

        // The manager keeps its player after the activity is destroyed; pause stops playback.
        player.pause().stop().destroy();
        manager.pause();
        assertFalse(exo.getPlayWhenReady());
        ActivityController<GalleryActivity> again = Robolectric.buildActivity(GalleryActivity.class).setup();
        View dock = again.get().findViewById(R.id.floating_dock_layout);
        // A newly opened gallery shows the floating dock while the manager holds a video, and
        // tapping it reopens the player without EXTRA_ALBUM_FILE.
        assertTrue(dock.isShown());
        dock.performClick();
        Intent reopen = shadowOf(again.get()).getNextStartedActivity();
        assertNotNull(reopen);
        assertFalse(reopen.hasExtra(VideoPlayActivity.EXTRA_ALBUM_FILE));
    }

    @Test
    public void aVideoWithAHashInItsNameIsRead() throws Exception {
        // "#" marks a fragment in a URI; the test checks that this file still plays all 8 bytes of
        // "take two".
        String hidden = HiddenFiles.hide(beach, HiddenFiles.write(tmp.getRoot(), "take #2.mp4", "take two".getBytes()));

        VideoPlayerManager.getInstance().play(context, new AlbumFile(new File(hidden)), 2);
        idle();

        SimpleExoPlayer exo = ReflectionHelpers.getField(VideoPlayerManager.getInstance(), "player");
        assertEquals(Player.STATE_READY, exo.getPlaybackState());
        assertEquals("take two".length(), exo.getBufferedPosition());
    }

    @Test
    public void aPhotoIsNotPlayed() {
        // Scan order is not fixed here, so the test picks whichever file has media type 1, the
        // photo.
        AlbumFile photo = HiddenFiles.scan(beach).get(0);
        if (photo.getMediaType() != 1) {
            photo = HiddenFiles.scan(beach).get(1);
        }
        Intent play = new Intent(context, VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.EXTRA_ALBUM_FILE, (android.os.Parcelable) photo);

        // Only create runs; the player finishes itself and the manager is never prepared.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).create().get();

        assertTrue(player.isFinishing());
        assertFalse(VideoPlayerManager.getInstance().isPrepared());
    }
}
