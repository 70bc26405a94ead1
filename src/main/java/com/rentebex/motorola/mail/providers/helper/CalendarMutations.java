/*
 * Runs eas_calendar inserts and updates, filling the derived columns through deriveValues before
 * each write. An insert derives from the new values alone. An update reads every matching row,
 * merges it with the new values, derives per row and updates that row by _id. After writing, both
 * call back into the provider with the row's values, broadcast COMMAND_QUEUED for local non-batch
 * writes and schedule alarms; the broadcast and the alarms are skipped when nothing was written.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.providers.EasCalendarsProvider;

import java.util.TimeZone;

/**
 * Inserts and updates of eas_calendar rows. Besides the row itself it keeps the derived columns
 * in step: the EAS recurrence columns and rrule from each other, timezone_java from timezone,
 * start_time_millis/end_time_millis from dtstart/dtend, and duration and last_time for the
 * expansion. Local writes are marked sync_dirty and announced with COMMAND_QUEUED (kind 4);
 * server writes (SERVER=1) are stored as they are.
 */
public class CalendarMutations {

    /**
     * An update containing any of these is a time change: the stored row is merged into
     * deriveValues and alarms are rescheduled; an update with none of them skips deriveValues
     * entirely.
     */
    private static final String[] TIME_COLUMNS = new String[] {
        "dtstart", "dtend", "start_time_millis", "end_time_millis", "rrule", "allday", "timezone",
        "recurrence_type", "recurrence_occurrences", "recurrence_interval", "recurrence_until", "duration"
    };

    /**
     * Returns the new row's URI under calendarsUri, or null when the insert failed.
     */
    public static Uri insertCalendar(ContentValues values, Uri uri, SQLiteDatabase db, Context context, EasCalendarsProvider provider) {
        MailProviderUtils.attachCategories(context, values);
        // Server requests, recognized from the URI, skip the dirty flag, the broadcast and the
        // alarm scheduling.
        boolean server = MailProviderUtils.isServerRequest(uri);
        // the caller broadcasts itself once the event's attendees are written
        boolean quiet = values.containsKey("key_do_not_broadcast");
        // Only the key's presence counts; it is removed so it is not written as a column, and
        // batch requests stay quiet regardless of it.
        values.remove("key_do_not_broadcast");
        deriveValues(values, null);
        // A caller-supplied sync_dirty is kept, so a local insert can pass 0 to stay clean;
        // otherwise the row is marked 1.
        if (!server && !values.containsKey("sync_dirty")) {
            values.put("sync_dirty", Integer.valueOf(1));
        }
        long rowId = db.insert("eas_calendar", null, values);
        // SQLiteDatabase.insert returns -1 on failure; then nothing else runs and the caller gets
        // null.
        if (rowId <= 0L) {
            return null;
        }
        // Runs for both server and local inserts, once the row id exists, with values that already
        // hold the derived columns.
        provider.addEventValues(values, rowId, server, db);
        if (!server) {
            if (!MailProviderUtils.isBatchRequest(uri) && !quiet) {
                notifyCommandQueued(context);
            }
            // Alarms are rescheduled for every local insert, even a batch or quiet one that skips
            // the broadcast.
            provider.scheduleAlarmsAsync(false);
        }
        return ContentUris.withAppendedId(EasCalendarsContract.calendarsUri, rowId);
    }

    public static int updateCalendar(ContentValues values, Uri uri, SQLiteDatabase db, Context context, String selection, String[] selectionArgs, EasCalendarsProvider provider) {
        return updateRows(values, uri, db, context, selection, selectionArgs, provider);
    }

    public static int updateCalendarById(ContentValues values, Uri uri, SQLiteDatabase db, Context context, String selection, String[] selectionArgs, EasCalendarsProvider provider) {
        // The id is the URI's second path segment, so 42 there gives _id=42; the caller's
        // selection is wrapped in parentheses so an OR inside it cannot widen the match beyond
        // that id.
        String where = "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
        return updateRows(values, uri, db, context, where, selectionArgs, provider);
    }

    /**
     * Shared by both update paths; returns how many rows were changed.
     */
    private static int updateRows(ContentValues values, Uri uri, SQLiteDatabase db, Context context, String selection, String[] selectionArgs, EasCalendarsProvider provider) {
        MailProviderUtils.attachCategories(context, values);
        boolean server = MailProviderUtils.isServerRequest(uri);
        if (!server && !values.containsKey("sync_dirty")) {
            values.put("sync_dirty", Integer.valueOf(1));
        }
        boolean timeChange = false;
        for (String column : TIME_COLUMNS) {
            if (values.containsKey(column)) {
                timeChange = true;
            }
        }
        // Any of these, time columns included, sends every updated row through the provider's
        // attach call right after its update.
        boolean expansionChange = timeChange || values.containsKey("busy_status") || values.containsKey("rule_state")
                || values.containsKey("exrule") || values.containsKey("folder_rowid") || values.containsKey("folder_id");
        int count = 0;
        // Rows are read whole before updating so each can be merged into deriveValues with its own
        // stored dtstart, timezone, allday and rrule.
        Cursor cursor = db.query("eas_calendar", null, selection, selectionArgs, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            while (cursor.moveToNext()) {
                long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                // A fresh copy per row keeps one row's derived columns, such as start_time_millis,
                // out of the next row's update.
                ContentValues rowValues = new ContentValues(values);
                if (timeChange) {
                    ContentValues current = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, current);
                    deriveValues(rowValues, current);
                }
                // count sums the rows actually changed; below it decides whether to broadcast and
                // reschedule.
                count += db.update("eas_calendar", rowValues, "_id=" + rowId, null);
                if (expansionChange) {
                    // Server writes use the variant that also receives a ContentResolver; local
                    // writes use the plain attach call.
                    if (server) {
                        provider.attachEventValuesNotify(db, rowId, rowValues, context.getContentResolver());
                    } else {
                        provider.attachEventValues(db, rowId, rowValues);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        if (count > 0) {
            if (!server && !MailProviderUtils.isBatchRequest(uri)) {
                notifyCommandQueued(context);
            }
            // Unlike inserts, updates reschedule alarms for server writes too, but only when a
            // time column or reminder changed.
            if (timeChange || values.containsKey("reminder")) {
                provider.scheduleAlarmsAsync(false);
            }
        }
        return count;
    }

    /**
     * The broadcast carries only the action and FolderKind 4; it names no row.
     */
    private static void notifyCommandQueued(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.rentebex.motorola.mail.intent.action.COMMAND_QUEUED");
        intent.putExtra("FolderKind", 4);
        context.sendBroadcast(intent);
    }

    /**
     * Adds the derived columns to values; current holds the stored row (null for an insert).
     */
    static void deriveValues(ContentValues values, ContentValues current) {
        // An rrule in the write wins: the EAS columns are rebuilt from it unless recurrence_type
        // is also given, in which case both are stored as passed.
        if (values.containsKey("rrule")) {
            if (!values.containsKey("recurrence_type")) {
                EventHelper.putEasRecurrence(values, values.getAsString("rrule"));
            }
        } else if (values.containsKey("recurrence_type")) {
            values.put("rrule", EventHelper.getRecurrenceRule(values));
        }

        // all is the stored row overlaid with the write, so an update that only moves dtstart
        // still parses it with the row's stored timezone and allday.
        ContentValues all = new ContentValues();
        if (current != null) {
            all.putAll(current);
        }
        all.putAll(values);

        String timezone = all.getAsString("timezone");
        // timezone_java follows only a written timezone; an empty one maps to the device's default
        // zone id.
        if (values.containsKey("timezone") && !values.containsKey("timezone_java")) {
            values.put("timezone_java", TextUtils.isEmpty(timezone)
                    ? TimeZone.getDefault().getID() : TimeZoneCodec.decodeZone(timezone).getID());
        }
        boolean allDay = isTrue(all, "allday");
        TimeZone tz;
        // All-day times are read as UTC, others in the event's zone, falling back to the device
        // zone.
        if (allDay) {
            tz = TimeZone.getTimeZone("UTC");
        } else if (!TextUtils.isEmpty(timezone)) {
            tz = TimeZoneCodec.decodeZone(timezone);
        } else {
            tz = TimeZone.getDefault();
        }
        // Explicit millis are never overwritten, and an unreadable dtstart leaves
        // start_time_millis unset.
        if (values.containsKey("dtstart") && !values.containsKey("start_time_millis")) {
            long t = parseTime(values.getAsString("dtstart"), tz);
            if (t != -1L) {
                values.put("start_time_millis", Long.valueOf(t));
            }
        }
        if (values.containsKey("dtend") && !values.containsKey("end_time_millis")) {
            long t = parseTime(values.getAsString("dtend"), tz);
            if (t != -1L) {
                values.put("end_time_millis", Long.valueOf(t));
            }
        }
        // Merged again so the millis and rrule just derived are seen below.
        all.putAll(values);

        Long start = all.getAsLong("start_time_millis");
        Long end = all.getAsLong("end_time_millis");
        String rrule = all.getAsString("rrule");
        // Without a start in either the write or the row, last_time and duration stay untouched.
        if (start == null) {
            return;
        }
        // A single event ends at end_time_millis, or at its start when no end is known.
        if (TextUtils.isEmpty(rrule)) {
            values.put("last_time", (end != null) ? end : start);
            return;
        }
        String duration = all.getAsString("duration");
        // duration is rebuilt when none is stored or the end changes in this write. All-day rounds
        // up to whole days, minimum one: 25 hours (90000000 ms) gives (90000000 + 86399999) /
        // 86400000 = 2, so P2D; timed events use seconds, 90 minutes giving P5400S. A negative
        // length counts as 0.
        if (TextUtils.isEmpty(duration) || values.containsKey("dtend") || values.containsKey("end_time_millis")) {
            long length = (end != null) ? Math.max(0L, end.longValue() - start.longValue()) : 0L;
            if (allDay) {
                duration = "P" + Math.max(1L, (length + 86400000L - 1) / 86400000L) + "D";
            } else {
                duration = "P" + (length / 1000L) + "S";
            }
            values.put("duration", duration);
        }
        DurationHelper durationHelper = new DurationHelper();
        try {
            durationHelper.parse(duration);
            Time dtstart = new Time();
            // start is split into calendar fields in tz, and those fields are set on the Time
            // value handed to the expander.
            java.util.Calendar cal = java.util.Calendar.getInstance(tz);
            cal.setTimeInMillis(start.longValue());
            dtstart.set(cal.get(java.util.Calendar.SECOND), cal.get(java.util.Calendar.MINUTE),
                    cal.get(java.util.Calendar.HOUR_OF_DAY), cal.get(java.util.Calendar.DAY_OF_MONTH),
                    cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.YEAR));
            RecurrenceRule2 recurrence = new RecurrenceRule2(rrule, null, null, null);
            // The expander's result plus the duration is stored; -1 from it stores null.
            long last = new RecurrenceExpander().nextTime(dtstart, recurrence, tz);
            if (last == -1L) {
                values.putNull("last_time");
            } else {
                values.put("last_time", Long.valueOf(durationHelper.endMillis(last)));
            }
        } catch (RecurrenceException e) {
            values.putNull("last_time");
        }
    }

    private static boolean isTrue(ContentValues values, String key) {
        Object o = values.get(key);
        if (o == null) {
            return false;
        }
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        }
        String s = o.toString();
        // Absent, "0", "false" in any case and "" are false; anything else, such as "1" or 2, is
        // true.
        return !("0".equals(s) || "false".equalsIgnoreCase(s) || s.length() == 0);
    }

    /**
     * Reads "yyyyMMdd", "yyyyMMddTHHmmss[Z]" or the same with dashes, colons and fractions;
     * -1 when it cannot be read.
     */
    static long parseTime(String value, TimeZone tz) {
        if (TextUtils.isEmpty(value)) {
            return -1L;
        }
        // Dashes, colons and dot-led digit runs are stripped, so extended forms with fractional
        // seconds reach parseDate in the compact form.
        String compact = value.trim().replace("-", "").replace(":", "").replaceAll("\\.\\d+", "");
        try {
            return RecurrenceExpander.parseDate(compact, tz, null);
        } catch (RecurrenceException e) {
            return -1L;
        }
    }
}
