package com.rentebex.motorola.mail.engine;

/**
 * Checked exception carrying a message and an optional cause.
 */
class EngineException2 extends Exception {

    /**
     * The status text becomes the exception message.
     */
    public EngineException2(String status) {
        super(status);
    }

    /**
     * Creates an engine exception with the specified error message and cause.
     */
    public EngineException2(String error, Throwable cause) {
        super(error, cause);
    }

}
