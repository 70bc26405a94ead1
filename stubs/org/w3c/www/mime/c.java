package org.w3c.www.mime;

/** Stand-in for the obfuscated name of a W3C MIME type format exception (only caught by the code). */
public class c extends RuntimeException {

    public c(String message) {
        super(message);
    }
}
