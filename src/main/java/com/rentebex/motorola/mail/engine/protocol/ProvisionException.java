package com.rentebex.motorola.mail.engine.protocol;

/**
 * The server asks the device to provision (again).
 */
public class ProvisionException extends RuntimeException {

    public ProvisionException(String message) {
        super(message);
    }
}
