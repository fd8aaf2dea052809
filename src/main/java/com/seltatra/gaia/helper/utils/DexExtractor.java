/*
 * Finds dex images inside an oat file and checks APK archives for a classes.dex entry.
 * extractDexFromOat reads the whole file, scans for every dex magic, keeps hits whose version
 * bytes and length field fit, copies each one out, then rewrites the copies' signature and
 * checksum. An IOException is logged and the list built so far is returned. The APK checks stream
 * zip entries and stop at the first match.
 */
package com.seltatra.gaia.helper.utils;

import com.seltatra.commons.utils.ByteUtils;
import com.seltatra.commons.utils.HashUtils;
import com.seltatra.gaia.GaiaConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DexExtractor {
    private static final String TAG = GaiaConfig.getTagFor(DexExtractor.class);


    // "dex\n"
    private static final byte[] DEX_MAGIC = {100, 101, 120, 10};

    public static List<byte[]> extractDexFromOat(File oat) {
        List<byte[]> dexList = new LinkedList<>();
        try {
            byte[] fileRawData = FileUtils2.readBytes(oat);
            List<Integer> dex_hits = ByteUtils.indexesOf(fileRawData, DEX_MAGIC);
            GaiaLog.debug(TAG, "dex-magic hits: %d", dex_hits.size());
            // A hit is kept only when the four bytes after the magic are '0', '3', a character at
            // or above '5', and a NUL; e.g. 0 3 8 NUL passes, 0 3 4 NUL fails.
            for (Integer hit : dex_hits) {
                // A hit too near the end to hold a dex header is skipped.
                if (hit + 36 <= fileRawData.length &&
                        fileRawData[hit + 4] == '0' &&
                        fileRawData[hit + 5] == '3' &&
                        (fileRawData[hit + 6] >= '5' ) &&
                        fileRawData[hit + 7] == '\0') {
                    // The length field sits at hit + 32; the earlier bound of hit + 36 keeps these
                    // four bytes inside the file.
                    int dexSize = ByteUtils.readInt(fileRawData, hit + 32);
                    // The length must be positive, and hit plus length must not exceed the file
                    // length.
                    if (dexSize > 0 && hit + dexSize <= fileRawData.length) {
                        GaiaLog.debug(TAG, "found dex with length(%d) in file(%s)", dexSize, oat.getAbsolutePath());
                        byte[] dex = ByteUtils.subArray(fileRawData, hit, dexSize);
                        dexList.add(dex);
                    } else {
                        GaiaLog.warn(TAG, "dex-magic and version matched but length is invalid");
                    }
                } else {
                    GaiaLog.warn(TAG, "dex-magic matched but version is invalid");
                }
            }

            for (byte[] dex : dexList) {
                fixDexHeader(dex);
            }
        } catch (IOException e) {
            GaiaLog.error(TAG, "extract dex from oat(" + oat.getAbsolutePath() + ") failed: " + e.getMessage(), e);
        }
        return dexList;
    }

    // Recomputes the signature (offset 12) and then the checksum (offset 8) of the dex header.
    private static void fixDexHeader(byte[] dexBytes) {

        // Signature first: the checksum taken next starts at offset 12, so it must see the new
        // 20-byte signature filling offsets 12 to 31.
        byte[] sha1 = HashUtils.sha1(dexBytes, 32);
        System.arraycopy(sha1, 0, dexBytes, 12, 20);
        byte[] checksum = HashUtils.checksum(dexBytes, 12);
        System.arraycopy(checksum, 0, dexBytes, 8, 4);
    }

    /**
     * Only files ending in .apk in filePath's directory are opened, and the first one holding
     * classes.dex returns true.
     */
    private static boolean containsDexInSiblingApks(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        File[] files = parent.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".apk");
            }
        });
        for (File sibling : files) {
            if (hasClassesDex(sibling)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasClassesDex(String filePath) {
        return hasClassesDex(new File(filePath));
    }

    public static boolean hasClassesDex(File apk) {
        // Stays false when there is no such entry or the archive cannot be read; the IOException
        // is logged, not thrown.
        boolean exist = false;
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(apk));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Only an entry named exactly classes.dex counts, so classes2.dex or a nested path
                // does not.
                if (!entry.isDirectory() && entry.getName().equals("classes.dex")) {
                    exist = true;
                    break;
                }
            }
        } catch (IOException e) {
            GaiaLog.error(TAG, "chkDexExist failed: " + e.getMessage(), e);
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (Exception e) {

                }
            }
        }
        return exist;
    }

    private static boolean isZipFile(File file) {
        return FileUtils2.matchesMagic(file, 0, 0x504b0304L);
    }

    private static boolean isDexFile(File file) {
        return FileUtils2.matchesMagic(file, 0, 0x6465780AL);
    }

    private static boolean isOptimizedDex(File file) {
        return FileUtils2.matchesMagic(file, 0, 0x6465790AL);
    }


    /** Whether the base APK or one of its split APKs holds a classes.dex. */
    public static boolean dexExists(String apkPath, String[] splitApks) {
        // The base APK is checked first, then the splits in order; a null split array means only
        // the base is checked.
        if (hasClassesDex(new File(apkPath))) {
            return true;
        }
        if (splitApks != null) {
            for (String split : splitApks) {
                if (hasClassesDex(new File(split))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasDexFile(String path, boolean analyzeZip) {
        // With analyzeZip set, path is used only for its parent directory, and any .apk there can
        // satisfy the check; otherwise only path itself is opened as an archive.
        if (analyzeZip) {
            File file = new File(path);
            File parent = file.getParentFile();

            File[] files = parent.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".apk");
                }
            });
            for (File apk : files) {
                if (hasClassesDex(apk)) {
                    return true;
                }
            }
            return false;
        } else {
            return hasClassesDex(new File(path));
        }
    }
}
