/*
 * Stores base64 content as a plain string, so it is written and read exactly like any text
 * element.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

/**
 * Element whose content is binary data held as base64 text.
 */
public abstract class BinaryElement extends StringElement {

    protected BinaryElement(String value) {
        super(value);
    }
}
