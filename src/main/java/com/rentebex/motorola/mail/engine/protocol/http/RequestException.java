/*
 * Unchecked failure of a request, carrying an integer code that either getter returns.
 */
package com.rentebex.motorola.mail.engine.protocol.http;

/**
 * A request could not be built, sent or its response read. The error code is 0 when the cause
 * was running out of memory, -1 otherwise, unless the thrower gives one.
 */
public class RequestException extends RuntimeException {

    private final int errorCode;

    public RequestException(String message) {
        super(message);
        this.errorCode = -1;
    }

    public RequestException(Throwable cause) {
        // The code comes from the cause chain through codeOf.
        this(cause, codeOf(cause));
    }

    public RequestException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the same value as getErrorCode.
     */
    public int getStatusCode() {
        return errorCode;
    }

    private static int codeOf(Throwable cause) {
        // Walks the whole cause chain, so an IOException caused by an OutOfMemoryError still gives
        // 0. A null cause gives -1.
        for (Throwable t = cause; t != null; t = t.getCause()) {
            if (t instanceof OutOfMemoryError) {
                return 0;
            }
        }
        return -1;
    }
}
