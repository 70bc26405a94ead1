/*
 * Signals, as an IOException, that a request was stopped, so I/O callers handle it along with
 * their other failures.
 */
package com.rentebex.motorola.mail.engine.protocol.http;

import java.io.IOException;

/**
 * The request was aborted before or while it was sent.
 */
public class AbortedException extends IOException {

    public AbortedException(String message) {
        super(message);
    }
}
