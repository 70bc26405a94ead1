/*
 * An AccountException subtype, so any handler of AccountException also catches it.
 */
package com.rentebex.motorola.mail.engine;

/**
 * Raised when the account settings cannot be loaded.
 */
public class AccountSettingsException extends AccountException {

    public AccountSettingsException(String message) {
        super(message);
    }
}
