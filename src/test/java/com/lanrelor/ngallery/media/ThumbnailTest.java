/*
 * Checks that ImageLoader shows hidden images and video frames even though HiddenFiles.hide puts a
 * 32-byte header before the media bytes. Each test hides a file into a temporary album, scans it
 * back as an AlbumFile, loads it into an ImageView with a laid-out size, and polls until Glide
 * sets a drawable. Native graphics mode lets Bitmap really encode and decode PNG data. Glide is
 * torn down after each test so that its process-wide instance does not carry over into the next
 * one.
 */
package com.lanrelor.ngallery.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrelor.ngallery.HiddenFiles;
import com.lanrelor.ngallery.glide.GlideHelper;
import com.lanrelor.ngallery.model.AlbumFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Thumbnails of hidden images: read through Glide with the header skipped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Glide keeps a single process-wide instance; without this, the next test would reuse its
        // caches and request managers.
        Glide.tearDown();
    }

    /**
     * Builds a one-color PNG of the given size; PNG is lossless, so the exact color can be read
     * back from the shown pixels.
     */
    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Glide decodes off the main thread, so this polls up to 200 times, 20 ms apart (about 4 s),
     * idling the main looper each time to run posted callbacks; it returns null if nothing
     * arrives, and the callers' cast then fails.
     */
    private static Drawable await(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable();
    }

    @Test
    public void hiddenImageShowsInItsView() throws Exception {
        File album = tmp.newFolder("main album");
        HiddenFiles.hide(album, HiddenFiles.write(tmp.getRoot(), "red.png", png(40, 20, Color.RED)));
        AlbumFile file = HiddenFiles.scan(album).get(0);
        ImageView view = new ImageView(context);
        // Gives the view a 100x100 size so that Glide has target dimensions to fit the image into.
        view.layout(0, 0, 100, 100);

        ImageLoader.load(view, file, true, false);

        // Glide hands out the gallery's GlideRequests, as the facade expects.
        assertNotNull(GlideHelper.getRequestManager(context));
        // The view is tagged under image_loader_tag with the file's absolute path.
        assertEquals(file.getAbsolutePath(), view.getTag(com.lanrelor.ngallery.R.id.image_loader_tag));
        Bitmap shown = ((BitmapDrawable) await(view)).getBitmap();
        // Fit center: the 40x20 image fills the 100-pixel width.
        assertEquals(100, shown.getWidth());
        // Scale factor 100 / 40 = 2.5, so 40x20 becomes 100x50.
        assertEquals(50, shown.getHeight());
        // The center of the 100x50 bitmap is still red.
        assertEquals(Color.RED, shown.getPixel(50, 25));
    }

    @Test
    public void hiddenVideoShowsItsFrame() throws Exception {
        // The retriever's source is named by the bytes it is given, so only "clip" without the
        // header finds the frame.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                FileInputStream in = new FileInputStream(fd);
                // Reads from offset up to the end of the file, so the source string is the file's
                // content after that offset.
                ByteBuffer bytes = ByteBuffer.allocate((int) (in.getChannel().size() - offset));
                in.getChannel().read(bytes, offset);
                return new String(bytes.array(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // The transform lambda cannot throw a checked exception, so the IOException is
                // wrapped.
                throw new IllegalStateException(e);
            }
        });
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // Registers a green frame at time 1 for the source named "clip".
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("clip"), 1, frame);
        File album = tmp.newFolder("main album");
        HiddenFiles.hide(album, HiddenFiles.write(tmp.getRoot(), "clip.mp4", "clip".getBytes()));
        ImageView view = new ImageView(context);
        view.layout(0, 0, 100, 100);

        ImageLoader.load(view, HiddenFiles.scan(album).get(0), false, false);

        Bitmap shown = ((BitmapDrawable) await(view)).getBitmap();
        // A green center pixel means the registered frame was the one shown.
        assertEquals(Color.GREEN, shown.getPixel(50, 50));
    }
}
