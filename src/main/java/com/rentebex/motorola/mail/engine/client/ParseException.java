/*
 * Checked exception carrying the parser or I/O failure that stopped an XML response from being
 * read.
 */
package com.rentebex.motorola.mail.engine.client;

/**
 * An XML response body could not be parsed; the cause is the parser or I/O failure.
 */
public class ParseException extends Exception {

    /**
     * Exception(Throwable) takes its detail message from the cause's toString.
     */
    public ParseException(Throwable cause) {
        super(cause);
    }
}
