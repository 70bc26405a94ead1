/*
 * Subclass of ServiceException, so handlers that catch ServiceException also catch storage
 * failures.
 */
package com.rentebex.motorola.mail.engine;

/**
 * Raised when the storage behind the mailbox is not usable.
 */
public class StorageException extends ServiceException {

    public StorageException(String message) {
        super(message);
    }
}
