/*
 * Exposes the content URI of the calendar provider's commands table, with the _ID and _COUNT
 * column names inherited from BaseColumns.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EasCalendarCommandsContract implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.eas_calendars" + "/commands");
}
