package com.seltatra.gaia.helper;

import android.os.Parcel;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A file holding one entity written through a Parcel: the magic, the version, then the entity.
 * Subclasses write and read the entity and decide what a file of another version means.
 */
public abstract class PersistenceLayer {
    private static final String TAG = GaiaConfig.getTagFor(PersistenceLayer.class);

    private final File file;

    public PersistenceLayer(File file) {
        this.file = file;
    }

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
    }

    /**
     * Checks the file's magic; anything passes by default.
     */
    public boolean checkMagic(Parcel p) {
        return true;
    }

    /**
     * Called when the file was written with another version; false stops the load.
     */
    public boolean onVersionConflict(int fileVersion, int currentVersion) {
        return false;
    }

    /**
     * Called when the file cannot be read back.
     */
    public void onCorrupted() {
    }

    /**
     * Deletes the file.
     */
    public void delete() {
        file.delete();
    }

    public File getFile() {
        return file;
    }

    /**
     * Writes the entity to the file, replacing what it held.
     */
    public void save(Object data) {
        Parcel p = Parcel.obtain();
        try {
            writeMagic(p);
            p.writeInt(getCurrentVersion());
            write(data, p);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(p.marshall());
            }
        } catch (IOException e) {
            GaiaLog.warn(TAG, "save %s failed: %s", file, e);
        } finally {
            p.recycle();
        }
    }

    /**
     * Reads the entity from the file; null when the file is missing, of another version that
     * onVersionConflict refuses, or unreadable.
     */
    @SuppressWarnings("unchecked")
    public <T> T load() {
        if (!file.exists()) {
            return null;
        }
        Parcel p = Parcel.obtain();
        try {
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
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            if (!checkMagic(p)) {
                onCorrupted();
                return null;
            }
            int version = p.readInt();
            if (version != getCurrentVersion() && !onVersionConflict(version, getCurrentVersion())) {
                return null;
            }
            return (T) read(p);
        } catch (Exception e) {
            GaiaLog.warn(TAG, "load %s failed: %s", file, e);
            onCorrupted();
            return null;
        } finally {
            p.recycle();
        }
    }
}
