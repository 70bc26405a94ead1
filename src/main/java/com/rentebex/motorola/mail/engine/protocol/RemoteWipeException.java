package com.rentebex.motorola.mail.engine.protocol;

/**
 * The server asked for a remote wipe.
 */
public class RemoteWipeException extends RuntimeException {

    public RemoteWipeException(String message) {
        super(message);
    }
}
