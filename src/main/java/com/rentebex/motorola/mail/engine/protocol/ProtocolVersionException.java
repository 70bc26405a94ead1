/*
 * Unchecked exception that ProtocolVersion.parse throws when the text is null or is not a
 * non-negative major.minor version.
 */
package com.rentebex.motorola.mail.engine.protocol;

/**
 * The protocol version text cannot be read.
 */
public class ProtocolVersionException extends RuntimeException {

    public ProtocolVersionException(String message) {
        super(message);
    }
}
