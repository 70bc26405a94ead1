/*
 * Unchecked exception that can carry an int error code. Only the cause-and-code constructor sets
 * the code, so it is 0 for the other three constructors.
 */
package com.rentebex.motorola.mail.engine;

/**
 * Carries an optional message, cause and error code.
 */
public class EngineException extends RuntimeException {

    private int code;

    public EngineException() {
    }

    public EngineException(String message) {
        super(message);
    }

    public EngineException(Throwable cause) {
        super(cause);
    }

    public EngineException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the same field as getCode.
     */
    public int getErrorCode() {
        return code;
    }
}
