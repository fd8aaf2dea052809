/*
 * IOException subtype, so any caller that catches IOException also catches it; its constructors
 * only forward an optional message and cause.
 */
package com.seltatra.commons.exception;

import java.io.IOException;

public class DiskNoSpaceException extends IOException {

    public DiskNoSpaceException() {
        super();
    }

    public DiskNoSpaceException(Throwable cause) {
        super(cause);
    }

    private DiskNoSpaceException(String detailMessage) {
        super(detailMessage);
    }

    private DiskNoSpaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
