/*
 * A checked exception that carries only its message, so callers must declare or catch it.
 */
package com.rentebex.motorola.mail.ui.calendar;

/**
 * The event lasts longer than its recurrence allows, so occurrences would overlap.
 */
class RecurrenceDurationException extends Exception {
    RecurrenceDurationException(String message) {
        super(message);
    }
}
