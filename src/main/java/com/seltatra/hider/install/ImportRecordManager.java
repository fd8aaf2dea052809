/*
 * Stores a per-package imported flag in the named preference store, one ValueStore per package
 * cached in memory. The single instance is created lazily with double-checked locking, and a
 * package's store is made on first use with default false. markImported writes true only when the
 * stored value is still false.
 */
package com.seltatra.hider.install;

import android.content.Context;

import com.seltatra.commons.utils.AdapterFactory;
import com.seltatra.commons.utils.StorageSpec;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.commons.utils.ValueStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImportRecordManager {
    private static final String TAG = TagUtils.makeTag(ImportRecordManager.class.getSimpleName());
    private static final String PREF_NAME = "pref_imported_record";
    /**
     * Backing store named by PREF_NAME; each package name is used as a key inside it.
     */
    private StorageSpec prefs = new StorageSpec(PREF_NAME);
    private Map<String, ValueStore<Boolean, Context>> importRecords = new ConcurrentHashMap<>();

    /**
     * Volatile so a thread that skips the synchronized block sees a fully built instance.
     */
    private static volatile ImportRecordManager instance;

    public static ImportRecordManager getInstance() {
        if (instance == null) {
            synchronized (ImportRecordManager.class) {
                if (instance == null) {
                    instance = new ImportRecordManager();
                }
            }
        }
        return instance;
    }

    private ImportRecordManager() {
    }


    /**
     * Creates and caches a store for a package on its first request, with default FALSE; later
     * calls return the cached store.
     */
    private ValueStore<Boolean, Context> getRecord(String pkgName) {
        ValueStore<Boolean, Context> record = importRecords.get(pkgName);
        if (record == null) {
            AdapterFactory<Boolean> adapterFactory = AdapterFactory.create(this.prefs, pkgName, Boolean.FALSE, Boolean.class);
            record = new ValueStore<>(adapterFactory, adapterFactory);
            importRecords.put(pkgName, record);
        }
        return record;
    }

    public final void markImported(Context context, String pkgName) {
        ValueStore<Boolean, Context> record = getRecord(pkgName);
        // Skips the write when the flag is already true.
        if(!record.get(context)) {
            record.set(context, true);
        }
    }

    private boolean isImported(Context context, String pkgName) {
        return getRecord(pkgName).get(context) ;
    }
}
