/*
 * Holds one added event instance: its id, start and end times, and an allDay flag that starts
 * true.
 */
package com.rentebex.motorola.mail.ui.calendar.recurrence;

public class Occurrence {
    public long start;
    public long end;
    public long id;
    public boolean allDay;

    public Occurrence(long eventId, long dstart, long dend) {
        start = dstart;
        end = dend;
        id = eventId;
        allDay = true;
    }
}
