/*
 * Checks helper classes against Robolectric's real framework classes. The tests cover a binder
 * kept in a bundle, parceled list slices and methods that return them, an LRU map that hands back
 * what it evicts, nested iteration over an array set, and a versioned parcel store. Further tests
 * cover GFile mapping between current, mirror and legacy storage, plus small rules for files, path
 * prefixes, reflection defaults and row formatting. A private PersistenceLayer subclass, with its
 * version fixed per instance and a magic that can be changed, drives the store test.
 */
package com.seltatra.gaia.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ParceledListSlice;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.seltatra.gaia.RowFormatter;
import com.seltatra.gaia.helper.collection.BoundedMap;
import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.helper.compat.ParceledListCompat;
import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.helper.utils.ArraySet2;
import com.seltatra.gaia.helper.utils.FileUtils2;
import com.seltatra.gaia.helper.utils.PathUtils;
import com.seltatra.gaia.helper.utils.ReflectArgs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The gaia helper package's jobs on Robolectric's real framework classes. */
@RunWith(RobolectricTestRunner.class)
public class HelperJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bundleCarriesBinderAndParceledListWrapsList() throws Exception {
        Binder binder = new Binder();
        Bundle bundle = new Bundle();
        BundleCompat.putBinder(bundle, "b", binder);
        // The binder comes back as the same object after makeDefusable.
        BundleCompat.makeDefusable(bundle);
        assertSame(binder, BundleCompat.getBinder(bundle, "b"));

        List<String> items = Arrays.asList("a", "b");
        Object slice = ParceledListCompat.newParceledList(items);
        assertEquals(items, ((ParceledListSlice<?>) slice).getList());
        // getInstalledPackages(long, int) on IPackageManager is declared to return a
        // ParceledListSlice; Object.toString is not.
        assertTrue(ParceledListCompat.returnsParceledList(
                android.content.pm.IPackageManager.class.getMethod("getInstalledPackages", long.class, int.class)));
        assertFalse(ParceledListCompat.returnsParceledList(Object.class.getMethod("toString")));
    }

    @Test
    public void boundedMapGivesBackTheEvictedLeastRecentlyUsedEntry() {
        // Capacity of two entries.
        BoundedMap<String, Integer> map = new BoundedMap<>(2);
        assertNull(map.put("a", 1));
        assertNull(map.put("b", 2));
        // Reading "a" makes it the most recently used.
        map.get("a");
        // "b" is now the least recently used, so a new key takes its place.
        assertEquals(Integer.valueOf(2), map.put("c", 3));
        // Putting a key that is already present returns its old value, 1.
        assertEquals(Integer.valueOf(1), map.put("a", 4));
        assertEquals(2, map.size());
        assertFalse(map.containsKey("b"));
    }

    @Test
    public void arraySetIterationsNest() {
        // The constructor keeps all three elements, duplicate "x" included. Each loop therefore
        // sees three, and 9 pairs show that nested iterators do not share state.
        ArraySet2<String> set = new ArraySet2<>(new String[]{"x", "y", "x"});
        int pairs = 0;
        for (String a : set) {
            for (String b : set) {
                pairs++;
            }
        }
        assertEquals(9, pairs);
    }

    @Test
    public void storeRoundTripsAndRefusesOtherVersionsAndBadMagic() throws Exception {
        File file = new File(tmp.getRoot(), "d/store");
        // A version 3 store saves a string, and a new instance with the same version reads it
        // back.
        Store store = new Store(file, 3);
        store.save("hello");
        assertEquals("hello", new Store(file, 3).load());
        // A newer reader refuses the file unless its onVersionConflict accepts it.
        assertNull(new Store(file, 4).load());
        // A writer with a different magic overwrites the file, so a reader that expects "magic"
        // fails checkMagic and reports corruption.
        Store other = new Store(file, 3);
        other.magic = "other";
        other.save("x");
        Store bad = new Store(file, 3);
        assertNull(bad.load());
        assertTrue(bad.corrupted);
        // A file that does not exist loads as null.
        assertNull(new Store(new File(tmp.getRoot(), "missing"), 3).load());
    }

    /**
     * Minimal PersistenceLayer whose payload is one string; the version and magic belong to each
     * instance.
     */
    private static final class Store extends PersistenceLayer {
        private final int version;
        /**
         * Not final, so a test can write a file with a different magic.
         */
        String magic = "magic";
        /**
         * Set when the base class calls onCorrupted.
         */
        boolean corrupted;

        Store(File file, int version) {
            super(file);
            this.version = version;
        }

        @Override
        public int getCurrentVersion() {
            return version;
        }

        @Override
        public void writeMagic(Parcel p) {
            p.writeString(magic);
        }

        @Override
        public boolean checkMagic(Parcel p) {
            return magic.equals(p.readString());
        }

        @Override
        public void write(Object obj, Parcel dest) {
            dest.writeString((String) obj);
        }

        @Override
        public Object read(Parcel src) {
            return src.readString();
        }

        @Override
        public void onCorrupted() {
            corrupted = true;
        }
    }

    @Test
    public void gaiaFilesMoveBetweenCurrentMirrorAndLegacyStorage() {
        File dataDir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
        GFile apk = new GFile(new File(dataDir, "gaia/app/p"), "base.apk");
        assertFalse(apk.isMirror());
        GFile mirror = apk.forMirror(true);
        assertTrue(mirror.isMirror());
        // The mirror keeps the same relative path, moved into a data directory beside this app's.
        assertEquals(new File(dataDir.getParentFile(), "com.calculator.vault.hider.hider32helper/gaia/app/p/base.apk"), mirror);
        // toCurrent reverses forMirror.
        assertEquals(apk, mirror.toCurrent());
        GFile legacy = apk.toLegacy();
        assertTrue(legacy.isLegacy());
        // Legacy storage keeps the gaia tree under app_gaia in the same data dir.
        assertEquals(new File(dataDir, "app_gaia/app/p/base.apk"), legacy);
        // forMirror(false) on a legacy path gives the current path.
        assertEquals(apk, legacy.forMirror(false));
    }

    @Test
    public void fileAndPathRules() throws Exception {
        File zip = tmp.newFile("a.zip");
        Files.write(zip.toPath(), new byte[]{'P', 'K', 3, 4, 0});
        // The bytes P, K, 3, 4 read big-endian from offset 0 equal 0x504b0304; read from offset 1
        // they do not.
        assertTrue(FileUtils2.matchesMagic(zip, 0, 0x504b0304L));
        assertFalse(FileUtils2.matchesMagic(zip, 1, 0x504b0304L));
        File dir = new File(tmp.getRoot(), "x/y");
        // create makes the missing parent directories x/y as well.
        FileUtils2.create(new File(dir, "f"));
        // delete removes the whole tree under x.
        assertTrue(FileUtils2.delete(new File(tmp.getRoot(), "x")));
        assertFalse(dir.exists());

        assertEquals("/new/app/base.apk", PathUtils.replacePrefix("/old/app/base.apk", "/old", "/new"));
        // "/older" is not under "/old", so a prefix matches only up to a path separator.
        assertEquals("/older/app", PathUtils.replacePrefix("/older/app", "/old", "/new"));
        String[] paths = {"/old/a", null, "/x/old"};
        PathUtils.replacePrefixes(paths, "/old", "/new");
        // Null entries are skipped, and only leading prefixes are replaced; "/x/old" stays as it
        // is.
        assertArrayEquals(new String[]{"/new/a", null, "/x/old"}, paths);

        Object[] args = {null, null, "s"};
        ReflectArgs.fillDefaults(new Class<?>[]{int.class, String.class, String.class}, args);
        // A null for an int parameter becomes 0, while nulls for object types stay null.
        assertArrayEquals(new Object[]{0, null, "s"}, args);

        StringBuilder sb = new StringBuilder("(");
        RowFormatter.appendField(sb, "vpid", 3);
        RowFormatter.appendField(sb, "uuid", "u");
        RowFormatter.end(sb);
        // Fields are written as name=value, separated by a comma and space, and end closes the
        // parenthesis.
        assertEquals("(vpid=3, uuid=u)", sb.toString());
    }
}
