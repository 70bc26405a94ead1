/*
 * Static helpers that snap times to midnight: one widens an all-day start and end to whole days,
 * the other gives the start of the day containing a millisecond time in a zone.
 */
package com.rentebex.motorola.mail.ui.calendar.recurrence;

import android.text.format.Time;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarUtils{

    public static void normalizeAllDay(boolean isAllDay, Time start, Time end) {
        if (isAllDay) {
            start.hour = 0;
            start.minute = 0;
            start.second = 0;
            start.normalize(true);

            end.hour = 0;
            end.minute = 0;
            end.second = 0;
            // An end at 15:30 on day 10 becomes 00:00 on day 11; normalize rolls a day past the
            // month end into the next month.
            end.monthDay++;
            end.normalize(true);
        }
    }

    public static long startOfDay(TimeZone tz, long when) {
        final Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(when);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
