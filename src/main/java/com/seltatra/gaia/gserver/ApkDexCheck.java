package com.seltatra.gaia.gserver;

import com.seltatra.gaia.helper.utils.DexExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where an installed APK's code can be read: classes in the APK itself, or the pre-optimized
 * files the system keeps beside it (oat/&lt;abi&gt;/&lt;name&gt;.odex or .vdex).
 */
final class ApkDexCheck {
    private final File apk;

    private ApkDexCheck(File apk) {
        this.apk = apk;
    }

    static ApkDexCheck of(File apk) {
        return new ApkDexCheck(apk);
    }

    private File oatFile(String abiDirName, String ext) {
        String name = apk.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return new File(new File(new File(apk.getParentFile(), "oat"), abiDirName), base + ext);
    }

    /**
     * Whether the system keeps pre-optimized code for the ABI.
     */
    boolean hasOatFor(String abiDirName) {
        return oatFile(abiDirName, ".odex").isFile() || oatFile(abiDirName, ".vdex").isFile();
    }

    /**
     * The readable files that hold classes: the APK when it has classes.dex, and any readable
     * pre-optimized file beside it.
     */
    List<String> readableFiles() {
        List<String> files = new ArrayList<>();
        if (apk.canRead() && DexExtractor.hasClassesDex(apk)) {
            files.add(apk.getAbsolutePath());
        }
        File[] abiDirs = new File(apk.getParentFile(), "oat").listFiles();
        if (abiDirs != null) {
            for (File dir : abiDirs) {
                for (String ext : new String[]{".vdex", ".odex"}) {
                    File f = oatFile(dir.getName(), ext);
                    if (f.canRead()) {
                        files.add(f.getAbsolutePath());
                    }
                }
            }
        }
        return files;
    }

    boolean hasReadableClasses() {
        return !readableFiles().isEmpty();
    }
}
