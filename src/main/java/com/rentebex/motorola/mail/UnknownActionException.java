/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.rentebex.motorola.mail;

/**
 * Raised when a message cannot be composed from the given parts.
 */
public class UnknownActionException extends RuntimeException {

    public UnknownActionException(String message) {
        super(message);
    }
}
