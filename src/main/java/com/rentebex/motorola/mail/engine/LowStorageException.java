/*
 * Signals low free storage with a fixed message, as a kind of StorageException.
 */
package com.rentebex.motorola.mail.engine;

/**
 * Raised when free storage is below the engine's threshold.
 */
public class LowStorageException extends StorageException {

    public LowStorageException() {
        super("Storage is low.");
    }
}
