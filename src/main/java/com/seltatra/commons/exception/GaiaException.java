package com.seltatra.commons.exception;

/**
 * A checked exception, base of the gaia engine's own failures.
 */
public class GaiaException extends Exception {

    private static final long serialVersionUID = 1L;

    public GaiaException() {
    }

    public GaiaException(Throwable cause) {
        super(cause);
    }

    public GaiaException(String message) {
        super(message);
    }

    public GaiaException(String message, Throwable cause) {
        super(message, cause);
    }
}
