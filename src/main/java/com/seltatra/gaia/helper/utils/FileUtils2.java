package com.seltatra.gaia.helper.utils;

import android.os.Parcel;

import com.seltatra.gaia.helper.io.GFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * File steps of the engine's install and bookkeeping code.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** Deletes a file or a directory with everything in it; a missing file is no error. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static void mkdirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("mkdirs " + dir + " failed");
        }
    }

    /** Makes the directory if needed and, unless mode is -1, gives it that mode; false on failure. */
    public static boolean ensureDir(File dir, int mode) {
        try {
            mkdirs(dir);
            if (mode != -1) {
                chmod(dir.getAbsolutePath(), mode);
            }
            return true;
        } catch (IOException e) {
            GaiaLog.logException("FileUtils2", e);
            return false;
        }
    }

    /** A new empty file, its directories made first. */
    public static void create(File file) throws IOException {
        mkdirs(file.getParentFile());
        if (!file.createNewFile() && !file.isFile()) {
            throw new IOException("create " + file + " failed");
        }
    }

    /** Sets the read, write and execute bits of the owner and of others from a mode like 0755. */
    public static void chmod(String path, int mode) throws IOException {
        File file = new File(path);
        boolean ok = file.setReadable((mode & 0400) != 0, true)
                & file.setWritable((mode & 0200) != 0, true)
                & file.setExecutable((mode & 0100) != 0, true);
        if ((mode & 0004) != 0) {
            ok &= file.setReadable(true, false);
        }
        if ((mode & 0001) != 0) {
            ok &= file.setExecutable(true, false);
        }
        if (!ok) {
            throw new IOException("chmod " + path + " failed");
        }
    }

    /** chmod on the path and, when recursive, on everything below it. */
    public static void chmodAll(String path, int mode, boolean recursive) throws IOException {
        chmod(path, mode);
        File[] children = recursive ? new File(path).listFiles() : null;
        if (children != null) {
            for (File child : children) {
                chmodAll(child.getAbsolutePath(), mode, true);
            }
        }
    }

    /** Lets other apps (the helper of the pair) enter and read the directory. */
    public static void ensureAccessible(String dir) throws IOException {
        chmod(dir, 0755);
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Whether the file holds these bytes at offset: magic is read big-endian, four bytes (or
     * eight when it needs more than 32 bits).
     */
    public static boolean matchesMagic(File file, int offset, long magic) {
        int size = (magic >>> 32) != 0 ? 8 : 4;
        byte[] buf = new byte[size];
        try (InputStream in = new FileInputStream(file)) {
            if (in.skip(offset) != offset || in.read(buf) != size) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        long value = 0;
        for (byte b : buf) {
            value = (value << 8) | (b & 0xff);
        }
        return value == magic;
    }

    /** A file path written by writeFile; null stays null. */
    public static GFile readFile(Parcel in) {
        String path = in.readString();
        return path == null ? null : new GFile(path);
    }

    public static void writeFile(Parcel dest, File file) {
        dest.writeString(file == null ? null : file.getAbsolutePath());
    }
}
