/*
 * Holds the content URIs of the EAS calendars provider, plus static helpers that fill
 * ContentValues for calendar rows before they are written. Both populateSyncValues and
 * prepareEventValues stamp the row with the current UTC time through putTimestamp.
 * populateSyncValues also adds a fresh uid and a folder id, and looks the folder id up from the
 * account row when the caller passes none. The folder-type predicates compare raw type codes and
 * touch no state.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.Time;

import java.util.UUID;

public final class EasCalendarsContract implements BaseColumns {
    static final String AUTHORITY = "com.rentebex.motorola.mail.providers.eas_calendars";
    static final String CALENDARS_TABLE = "eas_calendars";

    /**
     * All four URIs share the authority and the table path. They differ only by their path suffix
     * and query string, which the provider interprets.
     */
    public static final Uri calendarsUri = Uri.parse("content://"
            + AUTHORITY + "/" + CALENDARS_TABLE);

    public static final Uri serverCalendarsUri = Uri.parse("content://"
            + AUTHORITY + "/" + CALENDARS_TABLE
            + "?SERVER=1");

    public static final Uri alarmRemoveFlagUri = Uri.parse("content://"
            + AUTHORITY + "/" + CALENDARS_TABLE + "/schedule_alarm_remove"
            + "?remove=1");

    public static final Uri calendarAlarmRemoveUri = Uri.parse("content://"
            + AUTHORITY + "/" + CALENDARS_TABLE + "/schedule_alarm_remove");

    /**
     * Mutates cv in place. The uid is the 32 hex digits of a random UUID with its dashes removed,
     * followed by 32 zeros, so it is 64 characters long.
     */
    public static void populateSyncValues(ContentValues cv, ContentResolver cr, long accountKey, String folderId) {
        putTimestamp(cv);

        // Random hex uid padded with zeros
        cv.put("uid", UUID.randomUUID().toString().replace("-", "") + "00000000000000000000000000000000");

        /*Get Folder ID*/
        if (TextUtils.isEmpty(folderId)) {
            // Looks up folder_id on the row whose _id equals accountKey. If the lookup returns
            // null, folderId keeps the empty value it came in with and is still written below.
            ContentValues values = MailProviderUtils.queryItemValues(cr,
                    4, new String[] { "folder_id" },
                    "_id=" + String.valueOf(accountKey), null);
            if (values != null) {
                folderId = values.getAsString("folder_id");
            }
        }
        cv.put("folder_id", folderId);
    }

    /** Values of a saved event: a new DTSTAMP. */
    public static void prepareEventValues(ContentValues cv) {
        putTimestamp(cv);
    }

    public static void putTimestamp(ContentValues cv) {
        // The time is pinned to UTC so the stamp does not depend on the device time zone.
        // format2445 renders it as an RFC 2445 date-time string.
        Time time = new Time("UTC");
        time.setToNow();
        cv.put("dt_stamp", time.format2445());
    }

    /**
     * True only for type codes 5 and 7. The other predicates each match a single code.
     */
    public static boolean isSpecialFolderType(long type) {
        return type == 5L
                || type == 7L;
    }
    public static boolean isInboxType(long type) {
        return type == 1L;
    }

    public static boolean isDraftType(long type) {
        return type == 3L;
    }
}
