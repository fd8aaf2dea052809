package com.lanrelor.ngallery.util;

import com.lanrelor.ngallery.io.WrappedInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * File copies and listings of the gallery.
 */
public final class FileOps {

    private FileOps() {
    }

    /**
     * Decides whether a file is taken.
     */
    public interface Filter {
        boolean accept();
    }

    /**
     * Copies src, without its first skip bytes, to os and closes both; false when the copy failed.
     */
    public static boolean copyToStream(String src, OutputStream os, int skip) {
        try (OutputStream out = os; InputStream in = new FileInputStream(src)) {
            if (in.skip(skip) < skip) {
                return false;
            }
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyFile(String src, String dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            copy(in, new FileOutputStream(dst));
        }
    }

    /**
     * Writes a hidden file's media content, without its header, to dst.
     */
    public static void decryptCopy(String src, String dst) throws IOException {
        try (InputStream in = new WrappedInputStream(new FileInputStream(src))) {
            copy(in, new FileOutputStream(dst));
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (OutputStream o = out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                o.write(buffer, 0, n);
            }
        }
    }

    /**
     * The entries of a directory; null when it cannot be listed.
     */
    public static List<File> listFiles(String path) {
        File[] files = new File(path).listFiles();
        return files == null ? null : Arrays.asList(files);
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    /**
     * The name without its last extension.
     */
    public static String getFileTitle(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The name of the directory at path.
     */
    public static String getDirName(String path) {
        return new File(path).getName();
    }
}
