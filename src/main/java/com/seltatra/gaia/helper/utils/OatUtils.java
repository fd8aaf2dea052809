package com.seltatra.gaia.helper.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The optimized code of a guest's dex files: where it goes, making it, and taking the classes
 * out of readable files into a jar of their own.
 */
public final class OatUtils {

    private OatUtils() {
    }

    private static String abiDirName(String abi) {
        if (abi == null) {
            return "arm";
        }
        if (abi.startsWith("arm64")) {
            return "arm64";
        }
        if (abi.startsWith("armeabi")) {
            return "arm";
        }
        return abi;
    }

    /**
     * oat/&lt;abi&gt;/&lt;name&gt;.odex beside the dex file.
     */
    public static String getOatPath(File dexFile, String abi) {
        String name = dexFile.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return new File(new File(new File(dexFile.getParentFile(), "oat"), abiDirName(abi)), base + ".odex")
                .getAbsolutePath();
    }

    /**
     * Has the runtime optimize the dex file into oatPath.
     */
    @SuppressWarnings("deprecation")
    public static void generateOat(File dexFile, String oatPath, String abi, boolean mirror) throws IOException {
        File oat = new File(oatPath);
        File dir = oat.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        dalvik.system.DexFile.loadDex(dexFile.getAbsolutePath(), oatPath, 0).close();
    }

    /**
     * Copies the classes*.dex entries of the readable zip files into a jar at outPath; true when
     * any was found.
     */
    public static boolean extractDex(String outPath, List<String> readableFiles) throws IOException {
        boolean found = false;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outPath))) {
            int index = 1;
            for (String path : readableFiles) {
                try (ZipInputStream in = new ZipInputStream(new FileInputStream(path))) {
                    ZipEntry entry;
                    while ((entry = in.getNextEntry()) != null) {
                        String name = entry.getName();
                        if (entry.isDirectory() || !name.startsWith("classes") || !name.endsWith(".dex")) {
                            continue;
                        }
                        out.putNextEntry(new ZipEntry(index == 1 ? "classes.dex" : "classes" + index + ".dex"));
                        copy(in, out);
                        out.closeEntry();
                        index++;
                        found = true;
                    }
                } catch (IOException e) {
                    // not a zip: an optimized file is used as it is
                }
            }
        }
        return found;
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
