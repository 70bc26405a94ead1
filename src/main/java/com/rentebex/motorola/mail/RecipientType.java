/*
 * Maps each recipient kind to the header name its addresses are written under, which getHeader
 * returns.
 */
package com.rentebex.motorola.mail;

/**
 * The recipient header a list of addresses is written to.
 */
public enum RecipientType {
    TO("To"), CC("Cc"), BCC("Bcc");

    private final String header;

    RecipientType(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }
}
