package com.rentebex.motorola.mail.engine.protocol;

/**
 * Provisioning the device failed.
 */
public class ProvisionFailedException extends RuntimeException {

    public ProvisionFailedException(String message) {
        super(message);
    }
}
