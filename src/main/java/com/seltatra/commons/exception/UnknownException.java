/*
 * Checked exception, so methods that throw it must declare it. Its constructors only forward an
 * optional message and cause to Exception.
 */
package com.seltatra.commons.exception;

public class UnknownException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnknownException() {
    }

    private UnknownException(Throwable cause) {
        super(cause);
    }

    private UnknownException(String message) {
        super(message);
    }

    public UnknownException(String message, Throwable cause) {
        super(message, cause);
    }
}
