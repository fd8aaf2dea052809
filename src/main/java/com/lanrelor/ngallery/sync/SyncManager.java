package com.lanrelor.ngallery.sync;

import android.content.Context;

import com.lanrelor.ngallery.model.AlbumFile;

/**
 * Tells the gallery's rows the sync state of their hidden files. The app holds no sync service,
 * so no file is ever syncing or synced: every file is in state 0.
 */
public final class SyncManager {

    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Tells listener the file's state now.
     */
    public void observe(Context context, AlbumFile file, SyncStateListener listener) {
        listener.onSyncStateChange(0);
    }
}
