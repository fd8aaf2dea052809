package com.seltatra.gaia.helper.compat;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.remote.ApkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Native library ABIs: which of a guest APK's ABIs this device runs, the instruction-set
 * directory names (lib/arm64, oat/arm64) they install into, and the copying of the APK's
 * libraries for the chosen ABI.
 */
public final class NativeLibraryHelperCompat {

    /** The device's 64-bit system library directory, null on a device without one. */
    public static final String LIB_PATH_64 = existing("/system/lib64");
    /** The device's 32-bit system library directory, null when absent. */
    public static final String LIB_PATH_32 = existing("/system/lib");
    /** The device's first 64-bit ABI, null on a 32-bit device. */
    public static final String SUPPORTED_64_BIT_ABI = first(Build.SUPPORTED_64_BIT_ABIS);
    /** Every ABI the device runs, preferred first. */
    public static final String[] libs = Build.SUPPORTED_ABIS;

    private NativeLibraryHelperCompat() {
    }

    private static String existing(String path) {
        return new File(path).isDirectory() ? path : null;
    }

    private static String first(String[] values) {
        return values != null && values.length > 0 ? values[0] : null;
    }

    /** The last part of a library path: "lib64" for /system/lib64; null for null. */
    public static String getLibName(String libPath) {
        return libPath == null ? null : new File(libPath).getName();
    }

    public static boolean is64bitAbi(String abi) {
        return abi != null && (abi.equals("arm64-v8a") || abi.equals("x86_64") || abi.equals("mips64"));
    }

    public static boolean is32bitAbi(String abi) {
        return abi != null && !is64bitAbi(abi);
    }

    /** The instruction-set directory name of an ABI: arm64-v8a is arm64, armeabi-v7a is arm. */
    public static String toAbiDir(String abi) {
        if (abi == null) {
            return null;
        }
        if (abi.startsWith("armeabi")) {
            return "arm";
        }
        if (abi.equals("arm64-v8a")) {
            return "arm64";
        }
        return abi;
    }

    public static String[] toAbiDirs(String[] abis) {
        if (abis == null) {
            return new String[0];
        }
        String[] dirs = new String[abis.length];
        for (int i = 0; i < abis.length; i++) {
            dirs[i] = toAbiDir(abis[i]);
        }
        return dirs;
    }

    public static boolean has64BitDir(String[] dirs) {
        for (String dir : dirs) {
            if ("arm64".equals(dir) || "x86_64".equals(dir) || "mips64".equals(dir)) {
                return true;
            }
        }
        return false;
    }

    public static boolean has32BitDir(String[] dirs) {
        for (String dir : dirs) {
            if ("arm".equals(dir) || "x86".equals(dir) || "mips".equals(dir)) {
                return true;
            }
        }
        return false;
    }

    /** The ABIs of the APK's bundled libraries (lib/&lt;abi&gt;/*.so), in entry order. */
    static List<String> apkAbis(String apkPath) throws IOException {
        Set<String> abis = new LinkedHashSet<>();
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String[] parts = name.split("/");
                if (parts.length == 3 && parts[0].equals("lib") && parts[2].endsWith(".so")) {
                    abis.add(parts[1]);
                }
            }
        }
        return new ArrayList<>(abis);
    }

    /**
     * The ABIs of the guest APK this device runs. An APK without native libraries runs on every
     * ABI of the device.
     */
    public static ABIHelper getAbiHelper(ApkInfo apkInfo) {
        ABIHelper helper = new ABIHelper(null);
        helper.apkPath = apkInfo.apkPath;
        List<String> apkAbis;
        try {
            apkAbis = apkAbis(apkInfo.apkPath);
        } catch (IOException e) {
            helper.error = e.toString();
            apkAbis = new ArrayList<>();
        }
        List<String> supported = new ArrayList<>();
        for (String abi : Build.SUPPORTED_ABIS) {
            if (apkAbis.isEmpty() || apkAbis.contains(abi)) {
                supported.add(abi);
            }
        }
        helper.setAbis(supported);
        return helper;
    }

    /**
     * A primary ABI, the secondary one of the other word size when the APK has one, and all the
     * device ABIs the APK runs on. Parcelable, so a mirror run in the other process gets it.
     */
    public static class ABIHelper implements Parcelable {

        public static final Creator<ABIHelper> CREATOR = new Creator<ABIHelper>() {
            @Override
            public ABIHelper createFromParcel(Parcel in) {
                ABIHelper helper = new ABIHelper(null);
                helper.apkPath = in.readString();
                helper.primaryAbi = in.readString();
                helper.secondaryAbi = in.readString();
                helper.supportedAbis = in.createStringArray();
                helper.error = in.readString();
                return helper;
            }

            @Override
            public ABIHelper[] newArray(int size) {
                return new ABIHelper[size];
            }
        };

        private String apkPath;
        private String primaryAbi;
        private String secondaryAbi;
        private String[] supportedAbis = new String[0];
        private String error;

        /** The ABIs of the VM whose system library directory is given (lib64 or lib). */
        public ABIHelper(String vmLibPath) {
            String[] vmAbis = "lib64".equals(getLibName(vmLibPath))
                    ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
            List<String> abis = new ArrayList<>();
            for (String abi : vmAbis) {
                abis.add(abi);
            }
            setAbis(abis);
        }

        private void setAbis(List<String> abis) {
            supportedAbis = abis.toArray(new String[0]);
            primaryAbi = abis.isEmpty() ? null : abis.get(0);
            secondaryAbi = null;
            for (String abi : abis) {
                if (is64bitAbi(abi) != is64bitAbi(primaryAbi)) {
                    secondaryAbi = abi;
                    break;
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(apkPath);
            dest.writeString(primaryAbi);
            dest.writeString(secondaryAbi);
            dest.writeStringArray(supportedAbis);
            dest.writeString(error);
        }

        public String getPrimaryAbi() {
            return primaryAbi;
        }

        public String getSecondaryAbi() {
            return secondaryAbi;
        }

        public String[] getSupportedAbis() {
            return supportedAbis;
        }

        public String getPrimaryAbiDirName() {
            return toAbiDir(primaryAbi);
        }

        public String getSecondaryAbiDirName() {
            return toAbiDir(secondaryAbi);
        }

        public String getError() {
            return error;
        }

        /**
         * Copies the APK's libraries of the primary ABI into libDir: the number copied, or -1
         * (see getError()) when that fails.
         */
        public int copyNativeLibrary(File libDir) {
            if (apkPath == null || primaryAbi == null) {
                return 0;
            }
            String prefix = "lib/" + primaryAbi + "/";
            int copied = 0;
            try (ZipFile zip = new ZipFile(apkPath)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (!name.startsWith(prefix) || name.indexOf('/', prefix.length()) >= 0 || !name.endsWith(".so")) {
                        continue;
                    }
                    libDir.mkdirs();
                    try (InputStream in = zip.getInputStream(entry);
                         OutputStream out = new FileOutputStream(new File(libDir, name.substring(prefix.length())))) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    copied++;
                }
            } catch (IOException e) {
                error = e.toString();
                return -1;
            }
            return copied;
        }
    }
}
