/*
 * Unchecked wrapper for the failure behind a request that could not be sent or answered, carried
 * as the cause.
 */
package com.rentebex.motorola.mail.engine.protocol;

/**
 * Sending a request or reading its response failed (I/O error, or out of memory).
 */
public class ConnectionException extends RuntimeException {

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
