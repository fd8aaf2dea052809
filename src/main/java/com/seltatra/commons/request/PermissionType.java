package com.seltatra.commons.request;

import android.Manifest;

/**
 * A group of permissions asked for together, with the request code its results come back under.
 */
public enum PermissionType {
    STORAGE(0x5701, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    final int requestCode;
    final String[] permissions;

    PermissionType(int requestCode, String... permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
    }
}
