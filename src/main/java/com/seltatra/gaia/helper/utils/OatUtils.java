package com.seltatra.gaia.helper.utils;

import android.os.Parcel;

import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.MirrorRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dalvik.system.DexFile;

/**
 * Optimized dex files of installed guests: where they go (oat/&lt;isa&gt;/&lt;name&gt;.odex beside the
 * dex, as the platform lays them out), making them through the VM, and recovering the dex images
 * of a pre-optimized system app from its oat files.
 */
public final class OatUtils {

    private OatUtils() {
    }

    public static String getOatPath(File dexFile, String abi) {
        String name = dexFile.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File dir = new File(new File(dexFile.getParentFile(), "oat"), NativeLibraryHelperCompat.toAbiDir(abi));
        return new File(dir, base + ".odex").getAbsolutePath();
    }

    /**
     * Has the VM optimize the dex file into oatPath; in the mirror's VM when inMirror, since the
     * output must suit the VM that loads it.
     */
    public static void generateOat(File dexFile, String oatPath, String abi, boolean inMirror) throws IOException {
        GenerateOat runner = new GenerateOat(dexFile.getAbsolutePath(), oatPath);
        if (runner.start(inMirror) < 0) {
            throw new IOException(runner.getResultBundle().getString(GenerateOat.KEY_ERROR));
        }
    }

    /**
     * Writes the dex images found in the oat files into outPath as a zip of classes.dex,
     * classes2.dex, ...; whether any was found.
     */
    public static boolean extractDex(String outPath, List<String> oatFiles) throws IOException {
        int count = 0;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(outPath))) {
            for (String oat : oatFiles) {
                for (byte[] dex : DexExtractor.extractDexFromOat(new File(oat))) {
                    count++;
                    zip.putNextEntry(new ZipEntry(count == 1 ? "classes.dex" : "classes" + count + ".dex"));
                    zip.write(dex);
                    zip.closeEntry();
                }
            }
        }
        return count > 0;
    }

    private static final class GenerateOat extends MirrorRunnable {
        static final String KEY_ERROR = "error";

        public static final Creator<GenerateOat> CREATOR = new Creator<GenerateOat>() {
            @Override
            public GenerateOat createFromParcel(Parcel in) {
                return new GenerateOat(in);
            }

            @Override
            public GenerateOat[] newArray(int size) {
                return new GenerateOat[size];
            }
        };

        private final String dexPath;
        private final String oatPath;

        GenerateOat(String dexPath, String oatPath) {
            this.dexPath = dexPath;
            this.oatPath = oatPath;
        }

        private GenerateOat(Parcel in) {
            super(in);
            dexPath = in.readString();
            oatPath = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(dexPath);
            dest.writeString(oatPath);
        }

        @Override
        protected void onMirrorRun() {
            try {
                FileUtils2.mkdirs(new File(oatPath).getParentFile());
                DexFile.loadDex(dexPath, oatPath, 0).close();
                setResultCode(0);
            } catch (IOException e) {
                setResultCode(-1);
                getResultBundle().putString(KEY_ERROR, e.toString());
            }
        }
    }
}
