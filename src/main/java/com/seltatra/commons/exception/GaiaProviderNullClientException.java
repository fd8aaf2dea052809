/*
 * Unchecked exception, so throwing it needs no throws clause. Its constructors only forward an
 * optional message and cause to RuntimeException.
 */
package com.seltatra.commons.exception;

public class GaiaProviderNullClientException extends RuntimeException {

    /**
     * A fixed serial version keeps serialized instances readable while the class shape stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public GaiaProviderNullClientException() {
    }

    private GaiaProviderNullClientException(Throwable cause) {
        super(cause);
    }

    public GaiaProviderNullClientException(String message) {
        super(message);
    }

    private GaiaProviderNullClientException(String message, Throwable cause) {
        super(message, cause);
    }

}
