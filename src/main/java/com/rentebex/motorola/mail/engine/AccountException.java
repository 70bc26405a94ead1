/*
 * An unchecked account error with an optional message; AccountSettingsException extends it.
 */
package com.rentebex.motorola.mail.engine;

/**
 * Raised when the active account cannot be used; callers map it to -102.
 */
public class AccountException extends RuntimeException {

    public AccountException() {
    }

    public AccountException(String message) {
        super(message);
    }
}
