/*
 * Checks how a hidden file is named and written: a MediaPath wrapped in HiddenPath, coded by
 * PathNameCoder and built by PathBuilder, as HiddenFiles.hide uses them. The base name is kept,
 * the extension is coded and a type suffix is added, a clash in the album adds "(1)", and
 * HiddenPath.toMediaPath turns the hidden name back into the real one.
 */
package com.lanrelor.ngallery.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrelor.ngallery.HiddenFiles;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a hidden file is named and written. */
@RunWith(RobolectricTestRunner.class)
public class HiddenNameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hiddenFilesCodeTheirExtensionAndStartWithTheHeader() throws Exception {
        File album = tmp.newFolder("album");
        byte[] photo = "photo".getBytes();
        File source = HiddenFiles.write(tmp.newFolder("dcim"), "photo.JPG", photo);

        String first = HiddenFiles.hide(album, source);
        // Hiding the same source a second time must not overwrite the first copy, so the second
        // name gets "(1)".
        String second = HiddenFiles.hide(album, source);
        String clip = HiddenFiles.hide(album, HiddenFiles.write(tmp.getRoot(), "clip.mp4", new byte[0]));

        // The coded part for "JPG" differs from the one for lowercase "jpg" in GalleryJobsTest, so
        // the extension's case is kept.
        assertEquals(new File(album, "photo.SlBH.22").getPath(), first);
        assertEquals(new File(album, "photo(1).SlBH.22").getPath(), second);
        assertEquals(new File(album, "clip.bXA0.11").getPath(), clip);
        byte[] hidden = Files.readAllBytes(new File(first).toPath());
        // The file is a 32-byte header followed by the source bytes, unchanged.
        assertEquals(32 + photo.length, hidden.length);
        assertArrayEquals(photo, Arrays.copyOfRange(hidden, 32, hidden.length));
        MediaPath real = new HiddenPath(second).toMediaPath();
        assertEquals(album.getPath() + File.separator, real.getDirPart());
        // Going back restores both the "(1)" and the upper-case extension.
        assertEquals("photo(1).JPG", real.getNamePart());
    }

    @Test
    public void aNameWithoutExtensionCannotBeHidden() {
        // With no extension, build returns null, so any caller must check for it.
        String dest = new PathBuilder(new PathNameCoder(new HiddenPath(
                new MediaPath(new File(tmp.getRoot(), "README").getPath())))).build();

        assertNull(dest);
    }
}
