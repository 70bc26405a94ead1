/*
 * Keeps a recurring series and its exceptions consistent in the database. insertException stores
 * the eas_exception row and reads the parent eas_calendar row named by event_id. It then appends
 * the exception's start time to the parent's exrule list. For an exception that is not a deletion,
 * it also inserts a standalone event that buildEventValues builds from the parent's columns
 * overlaid with the exception's own. deleteExceptions runs after exception rows are removed and
 * rebuilds each series' exrule from the exceptions that remain.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.motorola.mail.providers.EasCalendarsProvider;

import java.util.TimeZone;

/**
 * Stores the exceptions of a recurring event. The series' exrule column lists the exception
 * start times (comma separated, as the expansion's exclusion dates), and every exception that is
 * not a deletion gets an eas_calendar row of its own, linked by original_event_id and
 * exception_id, which the delete triggers remove with it.
 */
public class ExceptionHelper {

    public ExceptionHelper() {
    }

    /**
     * Returns the eas_exception row id, or the non-positive result of a failed insert, in which
     * case nothing else is touched. values must hold event_id: getAsLong yields null for a missing
     * key, and longValue then throws.
     */
    public long insertException(Uri uri, SQLiteDatabase db, ContentValues values, EasCalendarsProvider provider) {
        long eventId = values.getAsLong("event_id").longValue();
        long rowId = db.insert("eas_exception", null, values);
        if (rowId <= 0L) {
            return rowId;
        }
        ContentValues parent = null;
        // The parent row is copied whole so buildEventValues can take its columns; the finally
        // block closes the cursor even when the copy throws.
        Cursor c = db.query("eas_calendar", null, "_id=" + eventId, null, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                parent = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, parent);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Without a parent series there is nothing to exclude or copy from, so the exception row
        // stays on its own.
        if (parent == null) {
            return rowId;
        }

        String startTime = values.getAsString("exception_start_time");
        if (!TextUtils.isEmpty(startTime)) {
            String exrule = parent.getAsString("exrule");
            if (exrule == null) {
                exrule = "";
            }
            // Prefixing a comma lets every entry, the first included, match as ",time,". For
            // example, exrule "A,B," with startTime B is tested as ",A,B,", which contains ",B,",
            // so B is not appended twice. Each appended entry ends with a comma to keep that form.
            if (!("," + exrule).contains("," + startTime + ",")) {
                ContentValues update = new ContentValues();
                update.put("exrule", exrule + startTime + ",");
                db.update("eas_calendar", update, "_id=" + eventId, null);
            }
        }

        // A missing is_deleted counts as not deleted. A deleted occurrence only gets its exrule
        // entry, so the expansion skips it and no replacement event exists.
        Integer deleted = values.getAsInteger("is_deleted");
        if (deleted == null || deleted.intValue() == 0) {
            db.insert("eas_calendar", null, buildEventValues(parent, values, eventId, rowId));
        }
        return rowId;
    }

    /**
     * Run after exception rows were deleted: the exception events went with them (trigger), so
     * only the exrule lists of the series are rebuilt from the exceptions left.
     */
    public void deleteExceptions(SQLiteDatabase db, String selection, String[] selectionArgs) {
        // group_concat over no remaining rows is NULL, and NULL || ',' stays NULL, so a series
        // whose exceptions are all gone ends with a NULL exrule. Series whose exrule is already
        // NULL are not touched.
        db.execSQL("UPDATE eas_calendar SET exrule = (SELECT group_concat(exception_start_time, ',') || ','"
                + " FROM eas_exception WHERE eas_exception.event_id = eas_calendar._id)"
                + " WHERE exrule IS NOT NULL");
    }

    /**
     * Parent columns are copied first. Exception fields that are present and non-null then
     * override them under their eas_calendar names, so an exception only changes what it sets.
     */
    private static ContentValues buildEventValues(ContentValues parent, ContentValues ex, long eventId, long exceptionId) {
        ContentValues v = new ContentValues();
        String[] copied = new String[] {
            "folder_rowid", "folder_id", "categories", "categories_index", "organizer_email", "organizer_name",
            "timezone", "timezone_java", "uid", "reminder", "sensitivity", "busy_status", "meeting_status",
            "title", "description", "eventLocation", "dt_stamp", "allday", "attendees_count"
        };
        for (String column : copied) {
            if (parent.containsKey(column)) {
                v.put(column, parent.getAsString(column));
            }
        }
        putIfSet(v, ex, "subject", "title");
        putIfSet(v, ex, "body", "description");
        putIfSet(v, ex, "body_type", "body_type");
        putIfSet(v, ex, "body_truncated", "body_truncated");
        putIfSet(v, ex, "location", "eventLocation");
        putIfSet(v, ex, "sensitivity", "sensitivity");
        putIfSet(v, ex, "busy_status", "busy_status");
        putIfSet(v, ex, "all_day_event", "allday");
        putIfSet(v, ex, "reminder", "reminder");
        putIfSet(v, ex, "dt_stamp", "dt_stamp");
        putIfSet(v, ex, "meeting_status", "meeting_status");
        // Without its own start time, the exception starts at the original occurrence time.
        // Without an end time, it becomes zero-length, with dtend equal to dtstart.
        String start = ex.getAsString("start_time");
        String end = ex.getAsString("end_time");
        if (TextUtils.isEmpty(start)) {
            start = ex.getAsString("exception_start_time");
        }
        if (TextUtils.isEmpty(end)) {
            end = start;
        }
        v.put("dtstart", start);
        v.put("dtend", end);
        // All-day times are read in UTC. Timed ones use the parent's timezone string decoded by
        // TimeZoneCodec, or the device default zone when that string is empty.
        boolean allDay = "1".equals(v.getAsString("allday"));
        String timezone = v.getAsString("timezone");
        TimeZone tz = allDay ? TimeZone.getTimeZone("UTC")
                : (TextUtils.isEmpty(timezone) ? TimeZone.getDefault() : TimeZoneCodec.decodeZone(timezone));
        long startMillis = CalendarMutations.parseTime(start, tz);
        long endMillis = CalendarMutations.parseTime(end, tz);
        // A parseTime result of -1 is taken as no time, so the millis columns are left unset
        // instead of holding -1; last_time follows the end.
        if (startMillis != -1L) {
            v.put("start_time_millis", Long.valueOf(startMillis));
        }
        if (endMillis != -1L) {
            v.put("end_time_millis", Long.valueOf(endMillis));
            v.put("last_time", Long.valueOf(endMillis));
        }
        // Fallbacks for columns neither source set: dt_stamp takes the start string, timezone and
        // uid become empty, and timezone_java gets the device zone ID.
        if (v.getAsString("dt_stamp") == null) {
            v.put("dt_stamp", start);
        }
        if (v.getAsString("timezone") == null) {
            v.put("timezone", "");
        }
        if (v.getAsString("timezone_java") == null) {
            v.put("timezone_java", TimeZone.getDefault().getID());
        }
        if (v.getAsString("uid") == null) {
            v.put("uid", "");
        }
        // Links the new row to its series and to its eas_exception row; sync_dirty is always
        // written as 0.
        v.put("original_event_id", Long.valueOf(eventId));
        v.put("exception_id", Long.valueOf(exceptionId));
        v.put("sync_dirty", Integer.valueOf(0));
        return v;
    }

    /**
     * Copies the value as a string under a possibly different column name. A key present with a
     * null value is skipped, so it cannot blank an inherited parent value.
     */
    private static void putIfSet(ContentValues target, ContentValues source, String from, String to) {
        if (source.containsKey(from) && source.get(from) != null) {
            target.put(to, source.getAsString(from));
        }
    }
}
