/*
 * Checks, under Robolectric, the gallery's start, hiding device files into the main album and
 * listing the hidden albums. Each test starts in setUp, which clears GalleryLauncher's static
 * config so that init takes effect, makes a root folder holding "main album", and passes in a
 * BugReporter that collects reports into a list the tests inspect. AsyncTask background work runs
 * inline on the calling thread, and the main looper is idled afterwards, so callbacks have
 * delivered their results before the asserts run. loadAlbums and hide wrap the two async paths the
 * tests drive: AlbumRepository loading and EncryptImportTask.
 */
package com.lanrelor.ngallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanrelor.ngallery.album.AlbumContent;
import com.lanrelor.ngallery.album.AlbumRepository;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.ImportItem;
import com.lanrelor.ngallery.model.SourceImportItem;
import com.lanrelor.ngallery.task.EncryptImportTask;
import com.seltatra.bugreport.commons.BugReport;
import com.seltatra.bugreport.commons.BugReporter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The gallery's start, hiding media into an album and the hidden albums. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    /**
     * A fresh temporary folder for each test, deleted afterwards; the gallery root and the
     * device-like source folders all live under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by reporter: it stays empty when every import succeeds and gets one entry for each
     * failed copy.
     */
    private final List<BugReport> reports = new ArrayList<>();
    private File root;
    private File main;

    /**
     * Only report does anything here; the first test checks that this exact instance comes back
     * from the config's getBugReporter.
     */
    private final BugReporter reporter = new BugReporter() {
        @Override
        public void initialize(Context context) {
        }

        @Override
        public void flush() {
        }

        @Override
        public void report(BugReport report) {
            reports.add(report);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Runs every AsyncTask's background step synchronously, so it finishes inside execute;
        // only the results posted to the main looper still wait for an idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // GalleryLauncher keeps the config in a static field, and the first init wins (see
        // theGalleryStartsWithTheFirstConfig), so without this reset a config left by an earlier
        // test in the same JVM would stay in force.
        ReflectionHelpers.setStaticField(GalleryLauncher.class, "config", null);
        root = tmp.newFolder("valtGallery");
        // "main album" under the root is the folder the config reports as its camera dir, as the
        // first test asserts.
        main = new File(root, "main album");
        main.mkdirs();
        // Trial mode and the reporter are set here; the last argument is the vault, which is null
        // here while GalleryScreensTest passes a stub.
        GalleryLauncher.init(context, GalleryConfig.builder(context)
                .enableTrialMode()
                .setRootDir(root.getPath())
                .setBugReporter(reporter)
                .build(), null);
    }

    private void loadAlbums() {
        // The callback is ignored; the tests read the repository's own state once idling the main
        // looper has delivered the load.
        AlbumRepository.getInstance().loadAlbums(context, repository -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Imports the sources into "main album" in the order given and returns what onSuccess
     * reported; the list is empty if onError ran.
     */
    private List<AlbumFile> hide(boolean deleteSource, File... sources) {
        List<AlbumFile> hidden = new ArrayList<>();
        EncryptImportTask.ImportParams params = new EncryptImportTask.ImportParams();
        params.targetDir = main;
        params.items = new ArrayList<>();
        for (File source : sources) {
            params.items.add(new SourceImportItem(source));
        }
        // When true, the task removes each source it moved; the second test passes false and finds
        // its source still there.
        params.deleteSource = deleteSource;
        new EncryptImportTask(context, new EncryptImportTask.ImportCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(List<AlbumFile> result) {
                hidden.addAll(result);
            }
        }).execute(params);
        // onSuccess is posted to the main looper, so hidden stays empty until this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return hidden;
    }

    @Test
    public void theGalleryStartsWithTheFirstConfig() {
        GalleryConfig first = GalleryLauncher.getConfig();

        // A second init with another root is ignored, so the first config object is still the one
        // returned.
        GalleryLauncher.init(context, GalleryConfig.builder(context).setRootDir("/elsewhere").build(), null);

        assertSame(first, GalleryLauncher.getConfig());
        // The camera dir is "main album" and the trash dir is "Trash", both directly under the
        // root.
        assertEquals(main.getPath(), first.getCameraDir().getPath());
        assertEquals(new File(root, "Trash").getPath(), first.getTrashDir().getPath());
        assertTrue(first.isCameraDir(main));
        // trialMode has no getter shown, so the field is read by reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(first, "trialMode"));
        assertSame(reporter, first.getBugReporter());
    }

    @Test
    public void pickedMediaIsHiddenIntoTheAlbum() throws Exception {
        loadAlbums();
        File dcim = tmp.newFolder("DCIM");
        // The leading dot of ".photo.jpg" is not kept: the expected hidden name starts with
        // "photo".
        File photo = HiddenFiles.write(dcim, ".photo.jpg", "photo".getBytes());
        File clip = HiddenFiles.write(dcim, "clip.mp4", "clip".getBytes());
        // README has no extension, so no hidden name can be built for it (see HiddenNameTest); it
        // is left out without any bug report.
        File readme = HiddenFiles.write(dcim, "README", "text".getBytes());

        List<AlbumFile> hidden = hide(true, photo, clip, readme);

        assertEquals(2, hidden.size());
        assertEquals("photo.anBn.22", hidden.get(0).getName());
        assertEquals(1, hidden.get(0).getMediaType());
        assertEquals("clip.bXA0.11", hidden.get(1).getName());
        assertEquals(2, hidden.get(1).getMediaType());
        assertTrue(hidden.get(1).isEncript());
        // A 32-byte header followed by the 4 bytes of "clip".
        assertEquals(32 + 4, new File(main, "clip.bXA0.11").length());
        // The moved sources are gone; a name that cannot be coded is left where it was.
        assertFalse(photo.exists());
        assertFalse(clip.exists());
        assertTrue(readme.exists());
        // The import also updated the repository's album for main: one image, one video, and
        // getAlbumOf maps a hidden file back to that same AlbumContent.
        AlbumContent album = AlbumRepository.getInstance().getAlbum(main.getAbsolutePath());
        assertEquals(1, album.getImageCount());
        assertEquals(1, album.getVideoCount());
        assertSame(album, AlbumRepository.getInstance().getAlbumOf(hidden.get(0)));
        assertTrue(reports.isEmpty());
    }

    @Test
    public void hidingKeepsTheSourceUnlessAskedAndReportsAFailedCopy() throws Exception {
        loadAlbums();
        File photo = HiddenFiles.write(tmp.newFolder("DCIM"), "photo.jpg", "photo".getBytes());
        // Never created, so copying it fails.
        File missing = new File(tmp.getRoot(), "gone.png");

        // The missing file comes first, which shows that one failed item does not stop the items
        // after it.
        List<AlbumFile> hidden = hide(false, missing, photo);

        assertEquals(1, hidden.size());
        assertTrue(photo.exists());
        // Exactly one report, of type "import_failed", for the missing file, and only the photo
        // reaches the album.
        assertEquals(1, reports.size());
        assertEquals("import_failed", reports.get(0).type);
        assertEquals(1, AlbumRepository.getInstance().getAlbum(main.getAbsolutePath()).getFileCount());
    }

    @Test
    public void hiddenAlbumsListMainAlbumAndTrashFirst() throws Exception {
        File beach = new File(root, "beach");
        // beach gets one hidden photo written directly by HiddenFiles.hide, not through the task.
        HiddenFiles.hide(beach, HiddenFiles.write(tmp.newFolder("DCIM"), "sea.jpg", "sea".getBytes()));
        new File(root, "Zoo").mkdirs();
        new File(root, "Trash").mkdirs();
        AlbumRepository albums = AlbumRepository.getInstance();

        loadAlbums();

        assertEquals(4, albums.getAlbumCount());
        // The main album comes first and Trash second; "beach" before "Zoo" shows the rest are not
        // in plain code-point order, where uppercase letters sort before lowercase.
        assertEquals(Arrays.asList("main album", "Trash", "beach", "Zoo"), names(albums));
        assertEquals(1, albums.getAlbum(beach.getAbsolutePath()).getImageCount());

        // Renaming moves the album's files: the photo's path below is under Sea, and the old key
        // gives null.
        albums.renameAlbum(beach.getAbsolutePath(), new File(root, "Sea").getAbsolutePath());
        albums.removeAlbum(main.getAbsolutePath());

        // Once the main album is removed, Trash leads and Sea sorts before Zoo.
        assertEquals(Arrays.asList("Trash", "Sea", "Zoo"), names(albums));
        assertNull(albums.getAlbum(beach.getAbsolutePath()));
        AlbumFile sea = albums.getAlbum(new File(root, "Sea").getAbsolutePath()).getFile(0);
        assertEquals(new File(root, "Sea/sea.anBn.22").getAbsolutePath(), sea.getAbsolutePath());

        File zoo = new File(root, "Zoo");
        // Hidden into Zoo after the full load, so only reloading that album can see it.
        HiddenFiles.hide(zoo, HiddenFiles.write(tmp.getRoot(), "new.png", "new".getBytes()));
        List<AlbumContent> reloaded = new ArrayList<>();
        // loadAlbum rescans one folder and hands the new AlbumContent to the callback; it replaces
        // the stored one, so the album count stays 3.
        albums.loadAlbum(context, zoo.getAbsolutePath(), reloaded::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reloaded.get(0).getFileCount());
        assertSame(reloaded.get(0), albums.getAlbum(zoo.getAbsolutePath()));
        assertEquals(3, albums.getAlbumCount());
    }

    /**
     * Album names in repository order, from index 0 to getAlbumCount() - 1.
     */
    private static List<String> names(AlbumRepository albums) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.getAlbumCount(); i++) {
            names.add(albums.getFolderAt(i).getName());
        }
        return names;
    }
}
