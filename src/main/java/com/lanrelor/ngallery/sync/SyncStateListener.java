package com.lanrelor.ngallery.sync;

/**
 * Told a file's sync state: 0 not synced, 1 syncing, 2 synced.
 */
public interface SyncStateListener {

    void onSyncStateChange(int state);
}
