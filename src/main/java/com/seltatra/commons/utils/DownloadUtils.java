/*
 * Starts DownloadManager downloads after a storage-permission request and routes their status
 * changes back to a DownloadCallback. Shared static state ties the pieces together:
 * downloadManager and the single DownloadObserver are created on first use, and callbacks maps
 * each download id to its listener. DownloadRequestCallback fills that map after enqueueing, and
 * DownloadObserver reads it on every provider change. downloadThenInstall deletes any earlier file
 * of the guessed name, then downloads with a callback that installs the file on success or removes
 * the download on failure.
 */
package com.seltatra.commons.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.seltatra.commons.permission.PermissionDispatcher;
import com.seltatra.commons.permission.PermissionDispatcher.PermissionCallback;
import com.seltatra.commons.request.PermissionRequest;
import com.seltatra.commons.request.PermissionType;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DownloadUtils {
    private static final String TAG = TagUtils.makeTag(DownloadUtils.class.getSimpleName());

    /**
     * Used both for getDownloadDirectory and as the public-dir destination, so enqueued files land
     * in that folder.
     */
    static final String DOWNLOAD_DIRECTORY = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Concurrent because DownloadObserver reads it on the notifying thread while entries are added
     * and removed elsewhere.
     */
    static final ConcurrentMap<Long, DownloadCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * Set together with the observer; until then, queries and removals through it would fail.
     */
    static DownloadManager downloadManager;

    public static File getDownloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIRECTORY);
    }

    /**
     * Non-null once registration has run; it is checked before taking the lock.
     */
    private static volatile ContentObserver downloadObserver;

    @SuppressWarnings("unused")
    private static void registerDownloadObserver(final Context context) {
        if (downloadObserver != null) {
            return;
        }
        synchronized (DownloadUtils.class) {
            downloadObserver = new DownloadObserver();
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // descendants=true so per-download URIs such as .../my_downloads/42 reach the
            // observer, not only the collection URI.
            context.getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"),
                    true,
                    downloadObserver
            );
        }
    }

    /**
     * Per-download listener. downloadId is set after enqueue and cursor just before each
     * onStatusChanged, so getLocalUri works only inside onStatusChanged, while the observer's
     * cursor is still open.
     */
    public static abstract class DownloadCallback {
        private long downloadId;
        private Cursor cursor;

        void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        void setCursor(Cursor cursor) {
            this.cursor = cursor;
        }

        public final long getDownloadId() {
            return downloadId;
        }

        public final String getLocalUri() {
            return cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        }

        private File getLocalFile() {
            return new File(Uri.parse(getLocalUri()).getPath());
        }

        private void registerCallback() {
            callbacks.put(downloadId, this);
        }

        /**
         * Removes the entry for the current id; later notifications for that id are then ignored.
         */
        public final void unregisterCallback() {
            callbacks.remove(downloadId);
        }

        /**
         * Receives a DownloadManager.STATUS_* value on the observer's thread.
         */
        public abstract void onStatusChanged(int status);

        private void cancelDownload() {
            unregisterCallback();
            downloadManager.remove(downloadId);
        }
    }

    private static void startDownloadWithCallback(
            final PermissionDispatcher dispatcher,
            final String srcUrl,
            final DownloadCallback callback) {
        Activity activity = dispatcher.getActivity();
        // Same lazy registration as registerDownloadObserver, using the dispatcher's activity as
        // the Context.
        if (downloadObserver == null) {
            synchronized (DownloadUtils.class) {
                downloadObserver = new DownloadObserver();
                downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                activity.getContentResolver().registerContentObserver(
                        Uri.parse("content://downloads/my_downloads"),
                        true,
                        downloadObserver
                );
            }
        }
        // The request's results reach it through a PermissionResultForwarder added to the
        // dispatcher, and DownloadRequestCallback finishes that forwarder once the outcome
        // arrives.
        PermissionRequest permissionRequest = new PermissionRequest(PermissionType.STORAGE);
        PermissionCallback permissionCallback = new PermissionResultForwarder(permissionRequest);
        dispatcher.addCallback(permissionCallback);
        permissionRequest.request(activity, new DownloadRequestCallback(
                permissionCallback,
                activity,
                srcUrl,
                callback));
    }

    public static void downloadThenInstall(
            final PermissionDispatcher dispatcher,
            final String fileProviderAuth,
            final String srcUrl) {
        final Activity activity = dispatcher.getActivity();
        Log.d(TAG, "downloadThenInstall: fileProviderAuth="+fileProviderAuth+", activity="+activity);
        String fileName = URLUtil.guessFileName(
                srcUrl, null, MimeTypeMap.getFileExtensionFromUrl(srcUrl));
        Log.d(TAG, "guess download filename: " + fileName);
        // Deletes any earlier download of the same guessed name before the new one is enqueued
        // under that name.
        new File(Environment.getExternalStoragePublicDirectory(
                DOWNLOAD_DIRECTORY), fileName).delete();
        DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onStatusChanged(int status) {
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // Unregistered before installing so further notifications for this id do
                        // not trigger a second install.
                        unregisterCallback();
                        final File apkFile = new File(Uri.parse(getLocalUri()).getPath());
                        ApkUtils.install(activity, fileProviderAuth, apkFile);
                        break;
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        // Intermediate states keep the callback registered to wait for a final
                        // status.
                        break;
                    case DownloadManager.STATUS_FAILED:
                        unregisterCallback();
                        // DownloadManager.remove also deletes the download's record and any
                        // partial file.
                        downloadManager.remove(getDownloadId());
                        break;
                    default:
                }
            }
        };
        startDownloadWithCallback(dispatcher, srcUrl, downloadCallback);
    }
}
