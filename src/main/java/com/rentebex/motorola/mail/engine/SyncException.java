/*
 * Checked exception holding a message, so methods that throw it must declare it.
 */
package com.rentebex.motorola.mail.engine;

/**
 * Raised when a queued command has failed too often and is dropped.
 */
public class SyncException extends Exception {

    public SyncException(String message) {
        super(message);
    }
}
