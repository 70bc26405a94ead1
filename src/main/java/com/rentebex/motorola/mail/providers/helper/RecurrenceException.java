/*
 * Checked error that the recurrence expander throws for input it cannot read or expand.
 */
package com.rentebex.motorola.mail.providers.helper;

/**
 * Thrown when a recurrence rule, recurrence date or duration cannot be read or expanded.
 */
public class RecurrenceException extends Exception {

    public RecurrenceException(String message) {
        super(message);
    }
}
