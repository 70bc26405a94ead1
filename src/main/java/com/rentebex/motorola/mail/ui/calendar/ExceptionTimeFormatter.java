/*
 * Converts an instant into the calendar fields it has in a given zone and writes them as a
 * fixed-width digit string with a T separator and a trailing Z.
 */
package com.rentebex.motorola.mail.ui.calendar;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Exception start keys of all-day series: the wall-clock fields of the instant in the event zone,
 * written in the UTC basic form ("20240105T000000Z").
 */
class ExceptionTimeFormatter {
    static String formatAllDayStart(TimeZone tz, long millis) {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(millis);
        // Calendar months count from 0, hence the +1, and Locale.US keeps the digits ASCII on any
        // device locale; 14:30:05 on 7 March 2024 in the zone gives 20240307T143005Z.
        return String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ", Integer.valueOf(cal.get(Calendar.YEAR)),
                Integer.valueOf(cal.get(Calendar.MONTH) + 1), Integer.valueOf(cal.get(Calendar.DATE)),
                Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(cal.get(Calendar.MINUTE)),
                Integer.valueOf(cal.get(Calendar.SECOND)));
    }
}
