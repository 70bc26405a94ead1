/*
 * Only holds the base URI; callers build a range query by appending begin, end and folder row id
 * to it as path segments.
 */
package com.rentebex.motorola.mail.providers.calendar;

import android.net.Uri;

/**
 * Event instances of a time range: append "begin/end/folderRowId" (milliseconds, row id) to
 * CONTENT_URI.
 */
public final class EventInstances {
    public static final Uri CONTENT_URI =
        Uri.parse("content://com.rentebex.motorola.mail.providers.eas_calendars/instances/when");
}
