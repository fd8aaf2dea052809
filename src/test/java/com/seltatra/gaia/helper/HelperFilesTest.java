/*
 * Runs the file helpers on inputs the tests build on the spot. The inputs are zips whose entries
 * hold their own names, a hand-made dex header placed inside a larger buffer, a shell command's
 * output, a cursor holding a long, an APK with native libraries for several ABIs, and GFile paths
 * in the app's data dir. Each test checks the helper's result by the bytes, counts or files it
 * produces. The last test registers both pair provider authorities so that FileCompat's steps can
 * run on the mirror side.
 */
package com.seltatra.gaia.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.os.Build;

import com.seltatra.commons.utils.ByteUtils;
import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.FileCompat;
import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.helper.utils.CursorUtils;
import com.seltatra.gaia.helper.utils.DexExtractor;
import com.seltatra.gaia.helper.utils.ProcessRunner;
import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The gaia helpers that read and write guest files, on files the test makes. */
@RunWith(RobolectricTestRunner.class)
public class HelperFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each entry's content is its own name, so a copied file's bytes show which entry it came
     * from.
     */
    private File zip(String name, String... entries) throws Exception {
        File file = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void dexExtractorFindsDexInApksAndOatFiles() throws Exception {
        File base = zip("base.apk", "AndroidManifest.xml");
        File split = zip("split_a.apk", "classes.dex");
        // base holds only a manifest. dexExists also looks in the split passed with it and finds
        // classes.dex there.
        assertFalse(DexExtractor.hasClassesDex(base));
        assertTrue(DexExtractor.dexExists(base.getPath(), new String[]{split.getPath()}));

        // A minimal 112-byte dex: the magic fills the first 8 bytes, 112 goes at offset 32 (the
        // dex header's file size field), and 7 at offset 100 serves as a marker.
        byte[] dex = new byte[112];
        System.arraycopy("dex\n035\0".getBytes("ISO-8859-1"), 0, dex, 0, 8);
        dex[32] = 112;
        dex[100] = 7;
        byte[] oat = new byte[300];
        // Placed at offset 50 of a 300-byte buffer, so the dex runs from byte 50 to byte 161.
        System.arraycopy(dex, 0, oat, 50, dex.length);
        // A second magic too close to the end to hold a header is passed over.
        System.arraycopy("dex\n035".getBytes("ISO-8859-1"), 0, oat, 293, 7);
        File oatFile = tmp.newFile("base.odex");
        Files.write(oatFile.toPath(), oat);
        List<byte[]> found = DexExtractor.extractDexFromOat(oatFile);
        // Only the dex at offset 50 is found.
        assertEquals(1, found.size());
        byte[] out = found.get(0);
        assertEquals(112, out.length);
        // The marker at index 100 shows the bytes were taken from offset 50 onward, for 112 bytes.
        assertEquals(7, out[100]);
        // The hand-made header had zeros at offset 8, so the match shows the extractor writes an
        // Adler-32 over bytes 12 to the end into that slot.
        Adler32 adler = new Adler32();
        adler.update(out, 12, out.length - 12);
        assertEquals((int) adler.getValue(), ByteUtils.readInt(out, 8));
        // a plain dex file, which the dex runs to the end of, is found too
        Files.write(oatFile.toPath(), dex);
        assertEquals(1, DexExtractor.extractDexFromOat(oatFile).size());
    }

    @Test
    public void processOutputIsCompleteAndCursorKeepsLongs() {
        // 20000 lines check that all of stdout is read. The expected endings show that lines are
        // joined without their newlines, both in stdout and in stderr.
        ProcessRunner.ExecResult r = ProcessRunner.exec(Arrays.asList("sh", "-c", "seq 1 20000; echo err 1>&2"));
        assertTrue(r.isSuccess());
        assertTrue(r.getStdout().endsWith("1999920000"));
        assertEquals("err", r.getStderr());

        MatrixCursor cursor = new MatrixCursor(new String[]{"size"});
        cursor.addRow(new Object[]{5_000_000_000L});
        cursor.moveToFirst();
        // 5,000,000,000 is beyond int range, so the value must come back as a long to match.
        assertEquals(5_000_000_000L, CursorUtils.getColumnValue(cursor, 0));
    }

    @Test
    public void abiHelperPicksDeviceAbisOfTheApkAndCopiesItsLibraries() throws Exception {
        // The device's ABIs, in order of preference.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a", "armeabi-v7a", "armeabi"});
        File apk = zip("g.apk", "lib/armeabi-v7a/libg.so", "lib/arm64-v8a/libg.so", "lib/x86/libg.so", "classes.dex");
        NativeLibraryHelperCompat.ABIHelper helper = NativeLibraryHelperCompat.getAbiHelper(new ApkInfo("g", apk.getPath(), false));
        // x86 is dropped because the device lacks it, and armeabi because the APK has no libraries
        // for it.
        assertArrayEquals(new String[]{"arm64-v8a", "armeabi-v7a"}, helper.getSupportedAbis());
        // The directory names are arm64 for arm64-v8a and arm for armeabi-v7a.
        assertEquals("arm64", helper.getPrimaryAbiDirName());
        assertEquals("arm", helper.getSecondaryAbiDirName());
        File libDir = new File(tmp.getRoot(), "lib/arm64");
        // Only the primary ABI's library is copied, and its content shows it came from the
        // arm64-v8a entry.
        assertEquals(1, helper.copyNativeLibrary(libDir));
        assertEquals("lib/arm64-v8a/libg.so", new String(Files.readAllBytes(new File(libDir, "libg.so").toPath())));
        // The pair x86 and arm64-v8a includes a 32-bit directory.
        assertTrue(NativeLibraryHelperCompat.has32BitDir(NativeLibraryHelperCompat.toAbiDirs(new String[]{"x86", "arm64-v8a"})));
    }

    @Test
    public void fileStepsRunInTheMirrorThroughThePairProvider() throws Exception {
        // Both authorities are registered so that FileCompat can reach the provider on either
        // side.
        Robolectric.setupContentProvider(Gaia32bit64bitProvider.class, Gaia32bit64bitProvider.URI_32.getAuthority());
        Robolectric.setupContentProvider(Gaia32bit64bitProvider.class, Gaia32bit64bitProvider.URI_64.getAuthority());
        File dataDir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
        GFile dir = new GFile(dataDir, "gaia/app/p");
        GFile file = new GFile(dir, "base.apk");
        dir.mkdirs();
        Files.write(file.toPath(), "guest apk".getBytes());
        long[] progress = new long[1];
        GFile copy = new GFile(dir, "copy.apk");
        // The progress callback's total is the file size: "guest apk" is 9 bytes.
        FileCompat.copy(file, copy, (n, total) -> progress[0] = total, false);
        assertEquals(9, progress[0]);
        assertEquals("guest apk", new String(Files.readAllBytes(copy.toPath())));

        // Creating, listing and clearing the mirror dir are checked only by their effect on disk.
        GFile mirrorLib = new GFile(dir.toMirror(), "lib");
        FileCompat.mkdirs(mirrorLib, true);
        assertTrue(mirrorLib.isDirectory());
        assertArrayEquals(new String[]{"lib"}, FileCompat.list(dir.toMirror()));
        FileCompat.clear(dir.toMirror());
        assertFalse(dir.toMirror().exists());
    }
}
