/*
 * Checks AlbumLoadTask in its two ways of loading. Given a directory and a mode string, it scans
 * the file system: "2" scans a hidden gallery root and "1" scans a single album folder. Given an
 * empty list, it groups the device's MediaStore rows by folder; here MediaProvider serves those
 * rows. Background work runs inline and the main looper is idled, so the callback's result is in
 * place before the asserts.
 */
package com.lanrelor.ngallery.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;

import com.lanrelor.ngallery.HiddenFiles;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Loading albums: the hidden albums from the gallery's root, and the device's media albums. */
@RunWith(RobolectricTestRunner.class)
public class AlbumLoadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The last list passed to onLoaded; each successful load overwrites it.
     */
    private List<AlbumFolder> loaded;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The directory and mode go in as the task's String[] params; onFailed is ignored, so a failed
     * load leaves loaded as it was.
     */
    private void load(String dir, String mode) {
        new AlbumLoadTask(context, new AlbumLoadTask.AlbumLoadCallback() {
            @Override
            public void onLoaded(List<AlbumFolder> folders) {
                loaded = folders;
            }

            @Override
            public void onFailed() {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{dir, mode});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first folder with that name and fails the test if there is none, so the asserts
     * do not depend on folder order.
     */
    private static AlbumFolder named(List<AlbumFolder> folders, String name) {
        for (AlbumFolder f : folders) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new AssertionError("no album " + name);
    }

    @Test
    public void hiddenAlbumsAreScannedWithTheirMedia() throws Exception {
        File root = tmp.newFolder("gallery");
        File main = new File(root, "main album");
        File trips = new File(root, "Trips");
        File source = tmp.newFolder("dcim");
        HiddenFiles.hide(main, HiddenFiles.write(source, "photo.jpg", new byte[]{1}));
        HiddenFiles.hide(main, HiddenFiles.write(source, "clip.mp4", new byte[]{2}));
        // Trips holds plain files: the ".temp" names count as one image and one video, while
        // ".skipped.22" and "note.txt" are not listed.
        HiddenFiles.write(trips, "old.jpg.temp", new byte[]{3});
        HiddenFiles.write(trips, "old.mp4.temp", new byte[]{4});
        HiddenFiles.write(trips, ".skipped.22", new byte[]{5});
        HiddenFiles.write(trips, "note.txt", new byte[]{6});
        new File(root, "Trash").mkdirs();
        // A hidden photo inside a ".nomedia" folder; that folder is not among the three albums
        // loaded.
        HiddenFiles.hide(new File(root, ".nomedia"), HiddenFiles.write(source, "thumb.jpg", new byte[]{7}));

        load(root.getAbsolutePath(), "2");

        // main album, Trips and Trash; the empty Trash is still listed.
        assertEquals(3, loaded.size());
        AlbumFolder album = named(loaded, "main album");
        assertEquals(main.getAbsolutePath(), album.getId());
        assertEquals(1, album.getImgCount());
        assertEquals(1, album.getVidCount());
        assertTrue(album.getAlbumFiles().get(0).isEncript());
        AlbumFolder tripsAlbum = named(loaded, "Trips");
        assertEquals(1, tripsAlbum.getImgCount());
        assertEquals(1, tripsAlbum.getVidCount());
        // Trips' files were written plain, not through hide, so they are not marked encrypted.
        assertFalse(tripsAlbum.getAlbumFiles().get(0).isEncript());
        assertEquals(0, named(loaded, "Trash").getAlbumFiles().size());

        // Mode "1" loads only the given folder, which finds Trips' two media files.
        load(trips.getAbsolutePath(), "1");

        assertEquals(1, loaded.size());
        assertEquals("Trips", loaded.get(0).getName());
        assertEquals(2, loaded.get(0).getAlbumFiles().size());
    }

    /** The device's media as MediaStore lists it. */
    public static final class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The values fill the projection's columns in order, so they line up only with the
            // four columns the task asks for; the rows come back in this order whatever sort order
            // is asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Two rows are in Camera and one in Download, which gives the two folders asserted
            // below.
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 20, 9});
            cursor.addRow(new Object[]{"/sdcard/Download/c.png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 15, 8});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 10, 7});
            return cursor;
        }

        /**
         * Only query is used by the task; the other operations return nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void deviceAlbumsGroupTheDevicesMediaByFolder() {
        // Registered under MediaStore's authority, so the task's MediaStore queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        List<ArrayList<AlbumFolder>> results = new ArrayList<>();

        // An empty list as params selects the device media load; results::add is the single-method
        // callback that collects each list delivered.
        new AlbumLoadTask(context, results::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();

        List<AlbumFolder> folders = results.get(0);
        assertEquals(2, folders.size());
        assertEquals("Camera", folders.get(0).getName());
        List<AlbumFile> camera = folders.get(0).getAlbumFiles();
        // b.mp4 comes first, as the cursor gave it; video gets media type 2 and image 1, and
        // device files are not marked encrypted.
        assertEquals("b.mp4", camera.get(0).getName());
        assertEquals(2, camera.get(0).getMediaType());
        assertEquals(1, camera.get(1).getMediaType());
        assertFalse(camera.get(1).isEncript());
        // A folder's id is the parent directory's path.
        assertEquals("/sdcard/Download", folders.get(1).getId());
    }
}
