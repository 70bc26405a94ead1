/*
 * A checked exception with a message plus an int code telling the caller which timing rule failed.
 */
package com.rentebex.motorola.mail.ui.calendar;

/**
 * The next occurrence starts too early: code 0 before this one ends, code 1 within the reminder
 * lead time after its end.
 */
class RecurrenceReminderException extends Exception {
    final int code;

    RecurrenceReminderException(String message, int code) {
        super(message);
        this.code = code;
    }
}
