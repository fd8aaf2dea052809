/*
 * Stores the set of PackageSettingG records in the package settings file through a Parcel, framed
 * by a four-char magic, and reads them back into a HashSet. A set is written as its size followed
 * by each record. When onVersionConflict is called before read, the file's version is kept in
 * fileVersion and readSet builds every record in that older layout.
 */
package com.seltatra.gaia.server.pm;

import android.os.Parcel;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.PersistenceLayer;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.os.GaiaPathHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 系统中的安装程序
 * Version: 13
 */
class PackageSettingSetSerializer extends PersistenceLayer {

    private static final int CURRENT_VERSION = 13;

    private static final char[] MAGIC = new char[]{'v', 'p', 'k', 'g'};

    private static final String TAG = GaiaConfig.getTagFor(PackageSettingSetSerializer.class);

    /**
     * Starts at CURRENT_VERSION and changes only in onVersionConflict; readSet passes it to every
     * record creator.
     */
    private int fileVersion = CURRENT_VERSION;

    @Override
    public final int getCurrentVersion() {
        return CURRENT_VERSION;
    }

    /**
     * Gives the version of the file last reported through onVersionConflict, not always the
     * current format.
     */
    public final int getVersion() {
        return fileVersion;
    }

    @Override
    public final void writeMagic(Parcel p) {
        p.writeCharArray(MAGIC);
    }

    @Override
    public final boolean checkMagic(Parcel p) {
        char[] magic = p.createCharArray();
        // A missing or shorter array makes Arrays.equals return false, so such a file fails the
        // magic check.
        return Arrays.equals(magic, PackageSettingSetSerializer.MAGIC);
    }

    private static void writeSet(Set<PackageSettingG> set, Parcel p) {
        // The count goes first so readSet knows how many records follow.
        p.writeInt(set.size());
        for (PackageSettingG packageSetting : set) {
            packageSetting.writeToParcel(p, 0);
        }
    }

    private Set<PackageSettingG> readSet(Parcel p) {
        int size = p.readInt();
        Set<PackageSettingG> set = new HashSet<>();
        // Loops exactly size times, so a count of zero or less yields an empty set. Records that
        // are equal collapse into one entry in the HashSet.
        while (size-- > 0) {
            set.add(PackageSettingG.CREATOR.createFromParcel(p, fileVersion));
        }
        return set;
    }

    @Override
    public final boolean onVersionConflict(int fileVersion, int currentVersion) {
        GaiaLog.log(TAG, "onVersionConflict fileVersion:", fileVersion, " currentVersion:", currentVersion);
        // Kept so that a later read parses each record with the file's version, for example 12,
        // instead of 13.
        this.fileVersion = fileVersion;
        return true;
    }

    /**
     * 删除对应的文件
     */
    @Override
    public final void delete() {
        // The boolean result of File.delete is ignored, and the settings-file cleanup runs either
        // way.
        getFile().delete();
        GaiaPathHelper.cleanPackageSettingsFiles();
    }

    PackageSettingSetSerializer() {
        super(GaiaPathHelper.getPackageSettingsFile());
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void write(Object data, Parcel p) {
        // Data that is not a Set of PackageSettingG fails here or in writeSet with a
        // ClassCastException.
        writeSet((Set<PackageSettingG>) data, p);
    }

    @Override
    public final Object read(Parcel p) {
        return readSet(p);
    }

}
