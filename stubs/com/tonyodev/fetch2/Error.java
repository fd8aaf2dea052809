/*
 * Replacement for Fetch 2 (com.tonyodev.fetch2, not served): why a download failed.
 */
package com.tonyodev.fetch2;

/** The reason a download failed. */
public enum Error {
    NONE,
    UNKNOWN,
    HTTP_NOT_FOUND,
    REQUEST_NOT_SUCCESSFUL,
    CONNECTION_TIMED_OUT,
    FILE_NOT_CREATED,
    WRITE_PERMISSION_DENIED
}
