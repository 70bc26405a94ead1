/*
 * Holds the text of a plain-text body, keeping null as empty.
 */
package com.rentebex.motorola.mail.mime;

/**
 * A plain-text body, written as UTF-8 in base64.
 */
public class TextBody {
    final String text;

    public TextBody(String text) {
        // A null text becomes an empty string, so writers can call getBytes on it.
        this.text = text != null ? text : "";
    }
}
