package com.rentebex.motorola.mail.viewer.model;

/**
 * The parsed content of a MIME message, as given by MessageLoader.parse.
 */
public class ParsedBody {
    private final String body;

    ParsedBody(String body) {
        this.body = body;
    }

    /**
     * The text of the first text part.
     */
    public String getBody() {
        return body;
    }
}
