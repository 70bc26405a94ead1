/*
 * Unchecked exception carrying only a message, so service failures can pass up through methods
 * that do not declare it.
 */
package com.rentebex.motorola.mail.engine;

/**
 * Raised when an engine service (the mailbox database or its storage) is not usable; callers map
 * it to -103.
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }
}
