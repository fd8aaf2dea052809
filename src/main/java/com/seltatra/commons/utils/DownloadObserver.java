/*
 * Turns download-provider change notifications into status calls on the matching DownloadCallback.
 * For a URI ending in digits it takes the last segment as the download id, finds the callback in
 * DownloadUtils.callbacks, queries the shared DownloadManager for that id and passes the status
 * on. When no row is found, the callback is unregistered.
 */
package com.seltatra.commons.utils;

import android.app.DownloadManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

final class DownloadObserver extends ContentObserver {

    DownloadObserver() {
        // A null handler makes onChange run on the thread that delivers the notification, not on a
        // looper.
        super(null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // URIs without a trailing numeric id, such as the collection URI itself, are ignored;
        // ".../my_downloads/42" gives id 42.
        if (uri.toString().matches(".*\\d+$")) {
            long downloadId = Long.parseLong(uri.getLastPathSegment());
            DownloadUtils.DownloadCallback callback = DownloadUtils.callbacks.get(downloadId);
            // Ids with no registered callback, such as other apps' or already finished downloads,
            // are skipped.
            if (callback == null) return;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(callback.getDownloadId());
            Cursor cursor = DownloadUtils.downloadManager.query(query);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                callback.unregisterCallback();
                return;
            }
            callback.setCursor(cursor);
            // The status is one of DownloadManager.STATUS_* and drives the callback's switch.
            int status = cursor.getInt(
                    cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reasonCode = cursor.getInt(
                    cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            callback.onStatusChanged(status);
            // The callback reads the cursor only while it is told the status.
            cursor.close();
        }
    }
}
