/*
 * Encodes the inclusive day range and the folder id as URI path segments and queries the provider
 * for the three busy-bits columns, ordered by day; the caller must close the returned cursor.
 */
package com.rentebex.motorola.mail.providers.calendar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Busy bits (day, busyBits, allDayCount) of dayCount days from startDay (Julian days), for one
 * calendar folder or, with a folder row id of 0 or less, for all.
 */
public class BusyBitsQuery {
    static final Uri CONTENT_URI =
        Uri.parse("content://com.rentebex.motorola.mail.providers.eas_calendars/busybits/when");

    public static Cursor query(ContentResolver cr, int startDay, int dayCount, long folderRowId) {
        // Inclusive end: startDay 100 with dayCount 7 queries days 100 to 106.
        int endDay = startDay + dayCount - 1;
        Uri uri = Uri.withAppendedPath(CONTENT_URI, startDay + "/" + endDay + "/" + folderRowId);
        return cr.query(uri, new String[] { "day", "busyBits", "allDayCount" }, null, null, "day");
    }
}
