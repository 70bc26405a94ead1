/*
 * Holds a date as wire text with no parsing or checking, so any string passes through unchanged.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

/**
 * Element whose content is a date in its wire text form, kept as given.
 */
public abstract class DateElement extends StringElement {

    protected DateElement(String value) {
        super(value);
    }
}
