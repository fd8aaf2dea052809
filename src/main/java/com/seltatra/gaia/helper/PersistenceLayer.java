package com.seltatra.gaia.helper;

import android.os.Parcel;

import com.seltatra.gaia.helper.utils.GaiaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * One object kept in one file as a Parcel: the magic (if the subclass writes one), the version
 * int, then the object. Saving writes a temporary file and renames it over the old one. Loading
 * gives null for a missing file, a wrong magic (then onCorrupted()), or a version the subclass
 * refuses in onVersionConflict.
 */
public abstract class PersistenceLayer {

    private static final String TAG = "PersistenceLayer";

    private final File file;

    protected PersistenceLayer(File file) {
        this.file = file;
    }

import com.seltatra.gaia.GaiaConfig;
import java.io.FileInputStream;
 * A file holding one entity written through a Parcel: the magic, the version, then the entity.
 * Subclasses write and read the entity and decide what a file of another version means.
    private static final String TAG = GaiaConfig.getTagFor(PersistenceLayer.class);
    public PersistenceLayer(File file) {
    /**
     * The version written into the file.
     */
    public abstract int getCurrentVersion();
    /**
     * Writes the entity into the parcel.
     */
    public abstract void write(Object data, Parcel p);
    /**
     * Reads the entity back from the parcel.
     */
    public abstract Object read(Parcel p);
    /**
     * Writes the file's magic; none by default.
     */
    public void writeMagic(Parcel p) {
    /**
     * Checks the file's magic; anything passes by default.
     */
    public boolean checkMagic(Parcel p) {
        return true;
    /**
     * Called when the file was written with another version; false stops the load.
     */
    public boolean onVersionConflict(int fileVersion, int currentVersion) {
        return false;
    /**
     * Called when the file cannot be read back.
     */
    public void onCorrupted() {
    /**
     * Deletes the file.
     */
    public void delete() {
        file.delete();
    public File getFile() {
        return file;
    }

    public abstract int getCurrentVersion();

    public abstract void write(Object data, Parcel p);

    public abstract Object read(Parcel p);

    public void writeMagic(Parcel p) {
    }

    public boolean checkMagic(Parcel p) {
        return true;
    }

    /** Whether a file of another version is read all the same. */
    public boolean onVersionConflict(int fileVersion, int currentVersion) {
        return false;
    }

    /** Called when the file's content cannot be read. */
    public void onCorrupted() {
    }

    public void delete() {
        file.delete();
    }

    public void save(Object data) {
        Parcel p = Parcel.obtain();
        File tmp = new File(file.getPath() + ".tmp");
    /**
     * Writes the entity to the file, replacing what it held.
     */
        try {
            writeMagic(p);
            p.writeInt(getCurrentVersion());
            write(data, p);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(p.marshall());
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("rename " + tmp + " failed");
            }
        } catch (IOException e) {
            GaiaLog.logException(TAG, "save " + file + " failed", e);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
            GaiaLog.warn(TAG, "save %s failed: %s", file, e);
        } finally {
            p.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T load() {
        if (!file.isFile()) {
    /**
     * Reads the entity from the file; null when the file is missing, of another version that
     * onVersionConflict refuses, or unreadable.
     */
        if (!file.exists()) {
            return null;
        }
        Parcel p = Parcel.obtain();
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            if (!checkMagic(p)) {
                GaiaLog.warn(TAG, "bad magic in " + file);
            byte[] bytes = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int n = 0;
                while (n < bytes.length) {
                    int r = in.read(bytes, n, bytes.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
            }
                onCorrupted();
                return null;
            }
            int version = p.readInt();
            if (version != getCurrentVersion() && !onVersionConflict(version, getCurrentVersion())) {
                return null;
            }
            return (T) read(p);
        } catch (Exception e) {
            GaiaLog.logException(TAG, "load " + file + " failed", e);
            GaiaLog.warn(TAG, "load %s failed: %s", file, e);
            onCorrupted();
            return null;
        } finally {
            p.recycle();
        }
    }
}
