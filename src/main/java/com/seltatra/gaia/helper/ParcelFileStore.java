package com.seltatra.gaia.helper;

import android.os.Parcel;

import java.io.File;

/**
 * A PersistenceLayer whose subclass names the entity it stores: written with getVersion(),
 * through writeEntity/readEntity; write(obj) saves and read() loads (null when unreadable).
 */
public abstract class ParcelFileStore extends PersistenceLayer {

    protected ParcelFileStore(File file) {
        super(file);
    }

    public abstract int getVersion();

    public abstract void writeEntity(Object obj, Parcel dest);

    public abstract Object readEntity(Parcel src);

    @Override
    public final int getCurrentVersion() {
        return getVersion();
    }

    @Override
    public final void write(Object data, Parcel p) {
        writeEntity(data, p);
    }

    @Override
    public final Object read(Parcel p) {
        return readEntity(p);
    }

    public void write(Object obj) {
        save(obj);
    }

    public Object read() {
        return load();
    }
}
