/*
 * Reads the attendees and the exceptions of one calendar event through content provider queries
 * and turns each row into a ContentValues. reload passes the reset of the alert schedule to the
 * AlertStore in the query package.
 */
package com.rentebex.motorola.mail.providers.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.rentebex.motorola.mail.provider.EasAttendees;
import com.rentebex.motorola.mail.provider.EasCalendarExceptions;

import java.util.ArrayList;

/**
 * Reads the details of a calendar event (its attendees and its exceptions) and reloads the
 * alert schedule.
 */
public class AlertStore {

    public static void reload(ContentResolver cr) {
        // The fully qualified name is needed because that class has the same simple name as this
        // one.
        com.rentebex.motorola.mail.providers.query.AlertStore.reset(cr);
    }

    /**
     * The attendees (name, email, status, type) of the event, or null if the query fails.
     */
    public static ContentValues[] getAttendees(Context context, long eventId) {
        // The columns are aliased so the ContentValues keys are the plain names _id, name, email,
        // status and type rather than table-qualified ones, and rows come sorted by _id. eventId
        // is a long, so concatenating it into the selection can only add digits.
        Cursor c = context.getContentResolver().query(EasAttendees.attendees, new String[] {
            "eas_attendees._id AS _id", "eas_attendees.name AS name", "eas_attendees.email AS email",
            "eas_attendees.status AS status", "eas_attendees.type AS type"
        }, "eas_attendees.event_id=" + eventId, null, "eas_attendees._id");
        return toValues(c);
    }

    /**
     * The exception rows of the event, or null if the query fails.
     */
    public static ContentValues[] getExceptions(Context context, long eventId) {
        // A null projection returns every column of the exceptions table, with rows sorted by _id.
        Cursor c = context.getContentResolver().query(EasCalendarExceptions.exceptions, null,
                "event_id=" + eventId, null, "_id");
        return toValues(c);
    }

    private static ContentValues[] toValues(Cursor c) {
        if (c == null) {
            // A null cursor means the query failed; an event with no rows gets an empty array
            // instead.
            return null;
        }
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        try {
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                // cursorRowToContentValues copies every column of the current row under its column
                // name.
                DatabaseUtils.cursorRowToContentValues(c, values);
                list.add(values);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if copying a row throws.
            c.close();
        }
        return list.toArray(new ContentValues[list.size()]);
    }
}
