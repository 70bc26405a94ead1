/*
 * Implemented by callers of CalendarResponseDialog, which calls onDone after it hands on a
 * response.
 */
package com.rentebex.motorola.mail.ui.calendar.meeting;

/**
 * Told when a meeting response has been handed on.
 */
public interface Callback {
    public void onDone();
}
