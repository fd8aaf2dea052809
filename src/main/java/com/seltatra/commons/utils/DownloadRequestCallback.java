/*
 * Receives the storage-permission outcome for one download. On grant it makes sure the public
 * Downloads folder exists, guesses a file name from the URL, enqueues the request with the
 * DownloadManager shared in DownloadUtils, and registers downloadCallback under the new id so
 * DownloadObserver can route status changes to it. On denial or never-ask-again it shows a toast.
 * Every outcome first finishes the dispatcher callback.
 */
package com.seltatra.commons.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.seltatra.commons.R;
import com.seltatra.commons.permission.PermissionDispatcher.PermissionCallback;
import com.seltatra.commons.request.PermissionRequest;

import java.io.File;

final class DownloadRequestCallback implements PermissionRequest.Callback {

    /**
     * The forwarder added to the dispatcher for this request; release calls finish on it.
     */
    final PermissionCallback callback;
    final Activity activity;
    final String url;
    final DownloadUtils.DownloadCallback downloadCallback;

    DownloadRequestCallback(
            final PermissionCallback callback,
            final Activity activity,
            final String url,
            final DownloadUtils.DownloadCallback downloadCallback) {
        this.callback = callback;
        this.activity = activity;
        this.url = url;
        this.downloadCallback = downloadCallback;
    }

    private void release() {
        callback.finish();
    }

    @Override
    public void onGranted(int requestCode) {
        // Finishing first means the dispatcher callback is finished even if the enqueue below
        // throws.
        release();
        final File dir = DownloadUtils.getDownloadDirectory();
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        // Guessed the same way as in downloadThenInstall, so the earlier file deleted there and
        // the new destination share one name; e.g. ".../app.apk" gives "app.apk".
        String fileName = URLUtil.guessFileName(
                url, null, MimeTypeMap.getFileExtensionFromUrl(url));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationInExternalPublicDir(DownloadUtils.DOWNLOAD_DIRECTORY, fileName);
        long downloadId = DownloadUtils.downloadManager.enqueue(request);
        // The id is set before the put so the map key matches the id that DownloadObserver will
        // parse from the provider URI.
        downloadCallback.setDownloadId(downloadId);
        DownloadUtils.callbacks.put(downloadCallback.getDownloadId(), downloadCallback);
    }

    @Override
    public void onDenied(PermissionRequest request) {
        release();
        Toast.makeText(activity, R.string.storage_permission_denied, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onNeverAskAgain(PermissionRequest request) {
        release();
        Toast.makeText(activity, R.string.storage_permission_denied, Toast.LENGTH_LONG)
                .show();
    }
}
