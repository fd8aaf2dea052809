/*
 * Lets a PermissionRequest receive results through the dispatcher by passing each onResult
 * unchanged to its handleResult; DownloadUtils registers one per storage request.
 */
package com.seltatra.commons.utils;

import android.support.annotation.NonNull;

import com.seltatra.commons.permission.PermissionDispatcher.PermissionCallback;
import com.seltatra.commons.request.PermissionRequest;

final class PermissionResultForwarder extends PermissionCallback {

    final PermissionRequest request;

    PermissionResultForwarder(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onResult(int requestCode, @NonNull int[] grantResults) {
        request.handleResult(requestCode, grantResults);
    }
}
