package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * EasCalendarExceptions table.  This table has a list of exceptions for calendar events.
 */
public final class EasCalendarExceptions implements BaseColumns {
    /**
     * Content URI of calendar event exceptions under the eas_calendars authority.
     */
    public static final Uri exceptions =
        Uri.parse("content://" + 
                "com.rentebex.motorola.mail.providers.eas_calendars" + 
                "/exceptions");
    /**
     * Same exceptions path as above, with the SERVER=1 query parameter added for the provider to
     * read.
     */
    public static final Uri serverExceptions =
        Uri.parse("content://" +
                "com.rentebex.motorola.mail.providers.eas_calendars" + 
                "/exceptions?SERVER=1");
}
