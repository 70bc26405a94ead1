package org.w3c.www.mime;

/** Stand-in for the obfuscated name of a W3C MIME parser exception (only caught by the code). */
public class h extends RuntimeException {

    public h(String message) {
        super(message);
    }
}
