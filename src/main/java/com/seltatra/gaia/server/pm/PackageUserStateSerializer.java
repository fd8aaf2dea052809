/*
 * Stores the per-package SparseArray of PackageUserStateG in a file whose path comes from the
 * package name. The file holds a count followed by int key and record pairs. The format version is
 * fixed at 1, and onVersionConflict returns false. Because of that, records are always built with
 * VERSION, unlike the settings serializer, which takes on the file's version.
 */
package com.seltatra.gaia.server.pm;

import android.os.Parcel;
import android.util.SparseArray;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.PersistenceLayer;
import com.seltatra.gaia.helper.interfaces.ParcelableG;
import com.seltatra.gaia.os.GaiaPathHelper;

/**
 * 读取到SparseArray<PackageUserStateG>
 */
public class PackageUserStateSerializer extends PersistenceLayer {

    private static final String TAG = GaiaConfig.getTagFor(PackageUserStateSerializer.class);

    private static final int VERSION = 1;

    @Override
    public final int getCurrentVersion() {
        return VERSION;
    }

    @Override
    public final boolean onVersionConflict(int fileVersion, int currentVersion) {
        // Always false, so a file's version is never adopted here.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void write(Object data, Parcel p) {
        writeSparseArray((SparseArray<PackageUserStateG>) data, p);
    }

    @Override
    public final Object read(Parcel p) {
        return readSparseArray(p);
    }

    /**
     * 删除对应的文件，并且在退出时再次删除
     */
    @Override
    public final void delete() {
        // deleteOnExit also marks the path for removal when the JVM exits normally, which covers
        // the file if it is written again after this call.
        super.delete();
        getFile().deleteOnExit();
    }

    public PackageUserStateSerializer(String packageName) {
        super(GaiaPathHelper.getPackageUserStateFile(packageName));
    }

    private static SparseArray<PackageUserStateG> readSparseArray(Parcel parcel) {
        ParcelableG.Creator<PackageUserStateG> creator = PackageUserStateG.CREATOR;
        int count = parcel.readInt();
        SparseArray<PackageUserStateG> list = new SparseArray<PackageUserStateG>();
        // A count of zero or less leaves the array empty.
        while (count-- > 0) {
            int key = parcel.readInt();
            // append is meant for keys in ascending order. writeSparseArray stores them in keyAt
            // order, which is ascending, so a file this class wrote reads back in order.
            list.append(key, creator.createFromParcel(parcel, VERSION));
        }
        return list;
    }

    private static void writeSparseArray(final SparseArray<PackageUserStateG> list, Parcel parcel) {
        final int count = list.size();
        parcel.writeInt(count);
        // keyAt and valueAt with the same index keep each key next to its value in the stream.
        for (int i = 0; i < count; i++) {
            parcel.writeInt(list.keyAt(i));
            list.valueAt(i).writeToParcel(parcel, 0);
        }
    }

}
