/*
 * Checks DecryptExportTask, which writes hidden album files back out under their real names with
 * the 32-byte header removed. setUp hides a photo and a clip into "main album" with
 * HiddenFiles.hide, and unhide runs the task inline into an "export" folder, recording either the
 * callback's result list or its failure. On the default SDK the output goes through MediaStore
 * inserts into the shadow resolver's registered streams. Tests that set SDK_INT to P take the
 * direct file-copy path, and tearDown restores SDK_INT because it is a static field shared with
 * later tests.
 */
package com.lanrelor.ngallery.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;

import com.lanrelor.ngallery.HiddenFiles;
import com.lanrelor.ngallery.model.AlbumFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Unhide: hidden files are written back under their real names, without their header. */
@RunWith(RobolectricTestRunner.class)
public class UnhideTest {

    /**
     * The source contents, compared byte for byte with the exported output.
     */
    private static final byte[] PHOTO = "jpeg bytes of a photo".getBytes();
    private static final byte[] CLIP = "mp4 bytes of a clip".getBytes();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private File album;
    private File export;
    /**
     * The SDK level at construction, restored in tearDown because tests overwrite
     * Build.VERSION.SDK_INT.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    /** What the task reported. */
    private List<ExportResult> results;
    /**
     * Set only by onError; stays false otherwise.
     */
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        album = tmp.newFolder("gallery", "main album");
        export = new File(tmp.getRoot(), "export");
        HiddenFiles.hide(album, HiddenFiles.write(tmp.newFolder("dcim"), "photo.jpg", PHOTO));
        HiddenFiles.hide(album, HiddenFiles.write(tmp.getRoot(), "clip.mp4", CLIP));
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Exports the given files in list order; a successful run replaces results with a new list.
     */
    private void unhide(List<AlbumFile> files) {
        DecryptExportTask.ExportParams params = new DecryptExportTask.ExportParams();
        params.targetDir = export;
        params.files = files;
        new DecryptExportTask(context, new DecryptExportTask.ExportCallback() {
            @Override
            public void onError() {
                failed = true;
            }

            @Override
            public void onSuccess(List<ExportResult> result) {
                results = result;
            }

            @Override
            public void onCancel() {
            }
        }).execute(params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sorts by name so result indexes are fixed: "clip..." before "photo...", with "old.jpg.temp"
     * between them when present.
     */
    private static List<AlbumFile> sorted(List<AlbumFile> files) {
        List<AlbumFile> list = new ArrayList<>(files);
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    @Test
    public void unhideWritesRealNamesThroughMediaStore() {
        // The shadow resolver numbers inserted rows 1, 2, ..., so the clip (sorted first) writes
        // to the video stream ending in 1 and the photo to the image stream ending in 2.
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        ByteArrayOutputStream clip = new ByteArrayOutputStream();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        resolver.registerOutputStream(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), clip);
        resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("2").build(), photo);

        unhide(sorted(HiddenFiles.scan(album)));

        assertEquals(2, results.size());
        // The reported output paths name the export folder even though the bytes went through
        // MediaStore.
        assertEquals(new File(export, "clip.mp4").getPath(), results.get(0).getOutputPath());
        assertEquals(new File(export, "photo.jpg").getPath(), results.get(1).getOutputPath());
        assertArrayEquals(CLIP, clip.toByteArray());
        assertArrayEquals(PHOTO, photo.toByteArray());
        // Each row is published (no longer pending) once its copy is written.
        assertEquals(2, resolver.getUpdateStatements().size());
        assertFalse(resolver.getUpdateStatements().get(1).getContentValues()
                .getAsBoolean(MediaStore.MediaColumns.IS_PENDING));
        // The inserted row carries the real display name, not the hidden one.
        assertEquals("photo.jpg", resolver.getInsertStatements().get(1).getContentValues()
                .getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void unhideBeforeAndroidQCopiesFilesWithoutOverwriting() throws Exception {
        // P is before Q, which selects the file-copy path instead of MediaStore.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // A plain file with a ".temp" name; the scan lists it next to the hidden ones.
        File old = HiddenFiles.write(album, "old.jpg.temp", PHOTO);
        List<AlbumFile> files = sorted(HiddenFiles.scan(album));
        // Sorted order: clip, old.jpg.temp, photo.
        assertEquals("old.jpg.temp", files.get(1).getName());

        unhide(files);
        // subList(2, 3) is just the photo, exported a second time into the same folder.
        unhide(files.subList(2, 3));

        assertArrayEquals(CLIP, Files.readAllBytes(new File(export, "clip.mp4").toPath()));
        // A file of the old scheme has no header: it is copied whole.
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(export, "old.jpg").toPath()));
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(export, "photo.jpg").toPath()));
        // Unhiding it again keeps the first copy.
        assertEquals(new File(export, "photo(1).jpg").getPath(), results.get(0).getOutputPath());
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(export, "photo(1).jpg").toPath()));
        // Exporting leaves the album's file in place.
        assertTrue(old.exists());
    }

    @Test
    public void aHiddenNameThatDoesNotDecodeFailsTheExport() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // A ".22" name with no coded extension part, so its real name cannot be decoded.
        HiddenFiles.write(album, "broken.22", PHOTO);
        AlbumFile broken = new AlbumFile(new File(album, "broken.22"));

        unhide(Collections.singletonList(broken));

        // The whole export fails: onError runs and onSuccess never does.
        assertTrue(failed);
        assertNull(results);
    }
}
