/*
 * Built by MessageParser only after a parse returns. Both fields are final, so a result never
 * changes.
 */
package com.rentebex.motorola.mail.viewer.model;

/**
 * The result of a MessageParser run: the body text and whether the message carries attachments.
 */
public class ParsedMessage {
    /**
     * MessageParser never passes null here, even for a message with no text part.
     */
    private final String body;
    private final boolean attachments;

    ParsedMessage(String body, boolean attachments) {
        this.body = body;
        this.attachments = attachments;
    }

    /**
     * The text of the first text part; empty when the message had none.
     */
    public String getBody() {
        return body;
    }

    /**
     * True when a part of the message is an attachment (the attachment bit of info_bits).
     */
    public boolean getAttachments() {
        return attachments;
    }
}
