/*
 * Subtype of GaiaException whose constructors pass an optional message and cause straight to the
 * matching superclass constructors.
 */
package com.seltatra.commons.exception;

public class BadStrEncodeException extends GaiaException {

    public BadStrEncodeException() {
        super();
    }

    private BadStrEncodeException(Throwable cause) {
        super(cause);
    }

    private BadStrEncodeException(String detailMessage) {
        super(detailMessage);
    }

    public BadStrEncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
