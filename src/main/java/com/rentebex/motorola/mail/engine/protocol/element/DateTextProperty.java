/*
 * Adds no behaviour to the date element; the given text is stored and written as it is.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

/**
 * A date property kept in its wire text form.
 */
public abstract class DateTextProperty extends DateElement {

    protected DateTextProperty(String value) {
        super(value);
    }
}
