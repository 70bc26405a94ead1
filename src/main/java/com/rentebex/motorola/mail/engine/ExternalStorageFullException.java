package com.rentebex.motorola.mail.engine;

/**
 * This is an unchecked exception with a fixed message and no cause.
 */
public class ExternalStorageFullException extends RuntimeException {

    public ExternalStorageFullException() {
        super("External storage is not enough.");
    }
}
