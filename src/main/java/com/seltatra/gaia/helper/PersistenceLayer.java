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
        } finally {
            p.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T load() {
        if (!file.isFile()) {
            return null;
        }
        Parcel p = Parcel.obtain();
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            if (!checkMagic(p)) {
                GaiaLog.warn(TAG, "bad magic in " + file);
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
            onCorrupted();
            return null;
        } finally {
            p.recycle();
        }
    }
}
