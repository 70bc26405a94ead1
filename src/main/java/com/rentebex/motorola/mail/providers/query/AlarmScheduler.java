/*
 * Reads and writes the reminder rows of calendar_alerts through a ContentResolver and arms
 * AlarmManager for them. alertSearchQuery builds the SQL that finds due reminders from the
 * instance tables. alertState and findAlertId look up a row by event id and instance begin, so the
 * caller can choose between insertAlert and updateAlert. scheduleNext then arms one broadcast to
 * AlertReceiver for each scheduled row still to come, and dismiss marks a row as dismissed. The
 * SCHEDULED, FIRED and DISMISSED values are shared by every selection, and several members are
 * plain aliases of others.
 */
package com.rentebex.motorola.mail.providers.query;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.rentebex.motorola.mail.ui.calendar.AlertReceiver;

/**
 * The calendar_alerts rows of event reminders: one per instance (event_id, begin) with its
 * alarmTime and state 0 scheduled, 1 fired, 2 dismissed.
 */
public class AlarmScheduler {
    public static final Uri CONTENT_URI =
        Uri.parse("content://com.rentebex.motorola.mail.providers.eas_calendars/calendar_alerts");
    /**
     * Both names point at the same CONTENT_URI.
     */
    public static final Uri alertsUri = CONTENT_URI;
    public static final Uri alarmsUri = CONTENT_URI;

    static final int SCHEDULED = 0;
    static final int FIRED = 1;
    static final int DISMISSED = 2;

    /**
     * SQL over the instance tables giving the reminders due between windowStart and windowEnd
     * of instances not yet over at now, earliest first. Columns: utc_begin, utc_end, eventId,
     * reminder, title, myAlarmTime.
     */
    public static String alertSearchQuery(long windowStart, long windowEnd, long now) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT cal_instances.utc_begin AS utc_begin, cal_instances.utc_end AS utc_end, ");
        query.append("cal_instances.event_id AS eventId, eas_calendar.reminder AS reminder, ");
        query.append("eas_calendar.title AS title, ");
        // The reminder is in minutes, so it is multiplied by 60000 ms. For example, a begin of
        // 10:00 with a reminder of 15 gives an alarm 900000 ms earlier, at 9:45.
        query.append("(cal_instances.utc_begin - (eas_calendar.reminder * 60000)) AS myAlarmTime");
        query.append(" FROM cal_instances INNER JOIN eas_calendar ON (cal_instances.event_id=eas_calendar._id)");
        // Events with a null or negative reminder get no alert.
        query.append(" WHERE eas_calendar.reminder IS NOT NULL AND eas_calendar.reminder >= 0");
        // Both window bounds are inclusive and are compared against the computed alarm time, not
        // the instance begin.
        query.append(" AND myAlarmTime>=").append(windowStart);
        query.append(" AND myAlarmTime<=").append(windowEnd);
        // An instance that has already ended is dropped even if its alarm falls in the window; one
        // still running is kept.
        query.append(" AND cal_instances.utc_end>=").append(now);
        query.append(" ORDER BY myAlarmTime, utc_begin, title");
        return query.toString();
    }

    /**
     * What the scheduler does with the alert of an instance: 2 = none yet (insert one), 1 = it
     * is scheduled (update it), 0 = it has fired or was dismissed (leave it).
     */
    public static int alertState(ContentResolver cr, long eventId, long begin) {
        // Only the first matching row is read; the ids are appended as numbers, so no selection
        // arguments are needed.
        Cursor c = cr.query(CONTENT_URI, new String[] { "cal_alerts.state" },
                "cal_alerts.event_id=" + eventId + " AND begin=" + begin, null, null);
        if (c == null) {
            return 2;
        }
        try {
            if (!c.moveToFirst()) {
                return 2;
            }
            // For example, a row in state 0 gives 1, while state 1 or 2 gives 0.
            return (c.getInt(0) == SCHEDULED) ? 1 : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Id of the alert of the instance, or 0 if there is none.
     */
    public static long findAlertId(ContentResolver cr, long eventId, long begin) {
        Cursor c = cr.query(CONTENT_URI, new String[] { "cal_alerts._id" },
                "cal_alerts.event_id=" + eventId + " AND begin=" + begin, null, null);
        if (c == null) {
            return 0L;
        }
        try {
            // 0 is the "none" answer, so callers must treat it that way and not as a row id.
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    public static long findAlarmId(ContentResolver cr, long eventId, long begin) {
        return findAlertId(cr, eventId, begin);
    }

    /**
     * Number of alerts of the instance that have fired and are still shown.
     */
    public static int countAlarms(ContentResolver cr, long eventId, long begin) {
        Cursor c = cr.query(CONTENT_URI, new String[] { "cal_alerts._id" },
                "cal_alerts.event_id=" + eventId + " AND begin=" + begin + " AND cal_alerts.state=" + FIRED, null, null);
        if (c == null) {
            return 0;
        }
        try {
            // Only rows in state FIRED are counted, as the size of the cursor.
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public static Uri insertAlert(ContentResolver cr, long eventId, long begin, long end, long alarmTime, int minutes) {
        ContentValues values = new ContentValues();
        values.put("event_id", Long.valueOf(eventId));
        values.put("begin", Long.valueOf(begin));
        values.put("end", Long.valueOf(end));
        values.put("alarmTime", Long.valueOf(alarmTime));
        // creationTime records the insert; receivedTime and notifyTime start at 0.
        long now = System.currentTimeMillis();
        values.put("creationTime", Long.valueOf(now));
        values.put("receivedTime", Long.valueOf(0L));
        values.put("notifyTime", Long.valueOf(0L));
        values.put("state", Integer.valueOf(SCHEDULED));
        values.put("minutes", Integer.valueOf(minutes));
        try {
            // An SQLException gives null, the same answer as a failed insert, so callers must
            // check for null.
            return cr.insert(CONTENT_URI, values);
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Sets the times of an alert and schedules it again (state 0); minutes are kept when null.
     */
    public static boolean updateAlert(ContentResolver cr, Uri uri, long begin, long end, long alarmTime, Integer minutes) {
        ContentValues values = new ContentValues();
        values.put("begin", Long.valueOf(begin));
        values.put("end", Long.valueOf(end));
        values.put("alarmTime", Long.valueOf(alarmTime));
        // Updating always sets the row back to SCHEDULED, so a fired or dismissed alert is armed
        // again by the next scheduleNext.
        values.put("state", Integer.valueOf(SCHEDULED));
        if (minutes != null) {
            values.put("minutes", minutes);
        }
        try {
            // True only when at least one row changed.
            return cr.update(uri, values, null, null) > 0;
        } catch (SQLException e) {
            return false;
        }
    }

    public static boolean schedule(ContentResolver cr, Uri uri, long begin, long end, long alarmTime, Integer minutes) {
        return updateAlert(cr, uri, begin, end, alarmTime, minutes);
    }

    /**
     * Changes only the row's state and does not cancel any alarm already set in AlarmManager.
     */
    public static void dismiss(ContentResolver cr, long alarmId) {
        ContentValues values = new ContentValues();
        values.put("state", Integer.valueOf(DISMISSED));
        cr.update(ContentUris.withAppendedId(CONTENT_URI, alarmId), values, null, null);
    }

    /**
     * Sets the AlarmManager again for every scheduled alert still to come, e.g. after the clock
     * or the zone changed.
     */
    public static void scheduleNext(ContentResolver cr, Context context, AlarmManager alarmManager) {
        long now = System.currentTimeMillis();
        Cursor c = cr.query(CONTENT_URI, new String[] { "cal_alerts._id", "begin", "end", "alarmTime" },
                "cal_alerts.state=" + SCHEDULED + " AND alarmTime>=" + now, null, "alarmTime ASC");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(CONTENT_URI, c.getLong(0));
                Intent intent = new Intent(context, AlertReceiver.class);
                // The per-alert data URI makes each intent distinct even though every request code
                // is 0. FLAG_CANCEL_CURRENT then replaces only an older intent for the same alert.
                intent.setData(uri);
                intent.setAction("com.rentebex.motorola.mail.intent.action.EVENT_REMINDER");
                intent.putExtra("dtstart", c.getLong(1));
                intent.putExtra("dtend", c.getLong(2));
                PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm goes off.
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getLong(3), pending);
            }
        } finally {
            c.close();
        }
    }
}
