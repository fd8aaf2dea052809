package com.seltatra.gaia.helper.compat.bit32bit64;

import android.net.Uri;

import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.helper.io.ProgressInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations on the engine's storage, in the host's (current) or the helper's (mirror)
 * place. The mirror flag picks the place a path is taken in.
 */
public final class FileCompat {

    private FileCompat() {
    }

    private static File in(GFile file, boolean mirror) {
        return file.forMirror(mirror);
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static void deleteDir(GFile dir, boolean mirror) {
        deleteTree(in(dir, mirror));
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static void delete(GFile file, boolean mirror) {
        deleteTree(in(file, mirror));
    }

    /**
     * Deletes the file or directory where it is, and its copies in the other places.
     */
    public static void clear(GFile file) {
        deleteTree(file);
        deleteTree(file.toCurrent());
        deleteTree(file.toMirror());
        deleteTree(file.toLegacy());
    }

    public static void mkdirs(GFile dir, boolean mirror) throws IOException {
        File d = in(dir, mirror);
        if (!d.isDirectory() && !d.mkdirs()) {
            throw new IOException("cannot make " + d);
        }
    }

    /**
     * The names in the directory; empty when it has none.
     */
    public static String[] list(GFile dir) {
        String[] names = dir.list();
        return names == null ? new String[0] : names;
    }

    /**
     * Moves what the old (legacy) place holds for the path to the path, unless it holds it
     * already.
     */
    public static void migrate(GFile file) throws IOException {
        move(file.toLegacy(), file);
    }

    /**
     * Moves the host's copy of the path into the helper's place.
     */
    public static void moveToMirror(GFile file) throws IOException {
        move(file.toCurrent(), file.toMirror());
    }

    private static void move(File from, File to) throws IOException {
        if (!from.exists() || from.equals(to) || to.exists()) {
            return;
        }
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (!from.renameTo(to)) {
            copyTree(from, to, null);
            deleteTree(from);
        }
    }

    /**
     * Lets the guest process read the file, in the place the flag picks.
     */
    public static void fixPermissions(GFile file, boolean mirror) {
        File f = in(file, mirror);
        f.setReadable(true, false);
    }

    public static void copy(GFile src, GFile dest, ProgressInputStream.NotifyHandler handler, boolean mirror)
            throws IOException {
        copyTree(src, in(dest, mirror), handler);
    }

    /**
     * Copies the host's file to the same path in the helper's place.
     */
    public static void copyToMirror(GFile src, ProgressInputStream.NotifyHandler handler) throws IOException {
        copyTree(src.toCurrent(), src.toMirror(), handler);
    }

    /**
     * Copies a file of the side the provider uri names to dest.
     */
    public static void copyWith(Uri provider, GFile src, GFile dest) throws IOException {
        copyTree(src, dest, null);
    }

    private static void copyTree(File from, File to, ProgressInputStream.NotifyHandler handler) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            if (names != null) {
                for (String name : names) {
                    copyTree(new File(from, name), new File(to, name), handler);
                }
            }
            return;
        }
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new ProgressInputStream(new FileInputStream(from), handler);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
