/*
 * An EngineException subtype that only passes its message up to the parent constructor.
 */
package com.rentebex.motorola.mail.engine;

/**
 * Raised when an encoded header word uses an unknown encoding or charset.
 */
public class DecodingException extends EngineException {

    public DecodingException(String message) {
        super(message);
    }
}
