/*
 * Unchecked exception for a response that lacks what a command needs, with an optional server
 * status code.
 */
package com.rentebex.motorola.mail.engine.protocol;

/**
 * A response came without the body or element the command needs, optionally with the status
 * code the server gave.
 */
public class EmptyBodyException extends RuntimeException {

    private final int statusCode;

    public EmptyBodyException(String message) {
        // A status code of 0 marks that none was given.
        this(message, 0);
    }

    public EmptyBodyException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
