package com.seltatra.gaia.exception;

/**
 * An engine problem worth a bug report though nothing threw: the message says what happened.
 */
public class GaiaReportBugEx extends RuntimeException {
    public GaiaReportBugEx(String message) {
        super(message);
    }
}
