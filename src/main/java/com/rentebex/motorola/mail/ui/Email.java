/*
 * Holds fully qualified calendar activity class names as strings, looked up by position, so
 * reordering the array changes which screen each index opens.
 */
package com.rentebex.motorola.mail.ui;

/**
 * The calendar screens a start view can name: [0] month, [1] agenda, [2] day.
 */
public class Email {
    public static final String[] viewClassNames = new String[] {
            "com.rentebex.motorola.mail.ui.calendar.MonthActivity",
            "com.rentebex.motorola.mail.ui.calendar.AgendaActivity",
            "com.rentebex.motorola.mail.ui.calendar.DayActivity",
    };
}
