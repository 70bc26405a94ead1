/*
 * Maintains the derived tables used to show instances. setTimeRange turns an instance's begin and
 * end millis into Julian days and minutes of day in the event's zone. writeEventValues and its two
 * wrappers drop an event's cached instances, optionally clear all busy bits, and reset the
 * expansion state through CalendarStateStore. accumulateBusyBits folds instances into per-day
 * arrays, and writeBusyBits then stores those arrays one row per day.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;

/**
 * Writes the derived calendar tables: per-instance day and minute fields, and the per-day busy
 * bits (bit n set = hour n busy) with all-day counts.
 */
public class InstanceWriter {

    /**
     * Fills start_day, end_day, start_minute and end_minute for an instance, in the zone of
     * startTime (its timezone field must be set).
     */
    public static void setTimeRange(long begin, long end, Time startTime, ContentValues values) {
        Time local = new Time(startTime.timezone);
        local.set(begin);
        // local.set is called again before the end day is computed, so begin and end each use the
        // zone offset in force at their own instant, which matters across a DST change.
        int startDay = Time.getJulianDay(begin, local.gmtoff);
        int startMinute = local.hour * 60 + local.minute;
        local.set(end);
        int endDay = Time.getJulianDay(end, local.gmtoff);
        int endMinute = local.hour * 60 + local.minute;
        // an instance ending exactly at midnight ends on the previous day
        if (endMinute == 0 && endDay > startDay) {
            // For example, 22:00 until the following midnight gives end_day = start_day and
            // end_minute 1440 rather than minute 0 of the next day.
            endMinute = 24 * 60;
            endDay--;
        }
        values.put("start_day", Integer.valueOf(startDay));
        values.put("end_day", Integer.valueOf(endDay));
        values.put("start_minute", Integer.valueOf(startMinute));
        values.put("end_minute", Integer.valueOf(endMinute));
    }

    /**
     * Drops the instances of a new or changed event and the expanded ranges, so they are
     * computed again with the event's new values on the next query.
     */
    public static void writeEventValues(ContentValues values, long rowId, boolean serverRequest, SQLiteDatabase db, CalendarStateStore store, boolean resetBusyBits) {
        // Instances are keyed by event_id, so only this event's are deleted. Busy bits combine all
        // events and can only be cleared as a whole table.
        db.delete("cal_instances", "event_id=" + rowId, null);
        if (resetBusyBits) {
            db.delete("cal_busy_bits", null, null);
        }
        store.resetState(db);
    }

    public static void writeAttached(SQLiteDatabase db, long rowId, ContentValues values, CalendarStateStore store, boolean resetBusyBits) {
        writeEventValues(values, rowId, false, db, store, resetBusyBits);
    }

    public static void writeAttachedNotify(SQLiteDatabase db, long rowId, ContentValues values, CalendarStateStore store, ContentResolver resolver, boolean resetBusyBits) {
        writeEventValues(values, rowId, false, db, store, resetBusyBits);
        // Observers of calendarsUri are notified only after the cache reset, with syncToNetwork
        // false.
        resolver.notifyChange(EasCalendarsContract.calendarsUri, null, false);
    }

    /**
     * Adds one instance to the day arrays, which start at firstDay: all-day instances count per
     * day, timed ones set the bits of the hours they touch.
     */
    public static void accumulateBusyBits(int firstDay, int startDay, int endDay, int startMinute, int endMinute, boolean allDay, int[] days, int[] daysAllDay) {
        // Days outside firstDay..lastDay are clipped by the loop bounds, so an instance partly
        // outside the arrays only marks the days they cover.
        int lastDay = firstDay + days.length - 1;
        if (allDay) {
            // an all-day instance ends at the next midnight, which is not part of it
            int last = (endDay > startDay && endMinute == 0) ? endDay - 1 : endDay;
            for (int day = Math.max(startDay, firstDay); day <= Math.min(last, lastDay); day++) {
                daysAllDay[day - firstDay]++;
            }
            return;
        }
        // Each covered day gets its own minute span: the start day runs from startMinute, the end
        // day runs up to endMinute, and days in between cover 0 to 1440.
        for (int day = Math.max(startDay, firstDay); day <= Math.min(endDay, lastDay); day++) {
            int from = (day == startDay) ? startMinute : 0;
            int to = (day == endDay) ? endMinute : 24 * 60;
            // An empty span is skipped. The exception is a zero-length instance on its start day,
            // which still marks one minute so its hour shows as busy.
            if (to <= from) {
                if (from == to && day == startDay) {
                    to = from + 1;
                } else {
                    continue;
                }
            }
            // Example: 9:30 to 11:00 gives from 570 and to 660, so hours run from 9 to (660-1)/60
            // = 10, setting bits 9 and 10. An end exactly on the hour does not mark that hour, and
            // min(23) keeps to = 1440 inside bit 23.
            int firstHour = from / 60;
            int lastHour = Math.min(23, (to - 1) / 60);
            for (int hour = firstHour; hour <= lastHour; hour++) {
                days[day - firstDay] |= 1 << hour;
            }
        }
    }

    public static void writeBusyBits(SQLiteDatabase db, int startDay, int endDay, int[] days, int[] daysAllDay) {
        ContentValues values = new ContentValues();
        // Writes one row per day from startDay, stopping at endDay or at the array length,
        // whichever comes first. replace overwrites any existing row for that day.
        for (int day = startDay; day <= endDay && day - startDay < days.length; day++) {
            values.clear();
            values.put("day", Integer.valueOf(day));
            values.put("busyBits", Integer.valueOf(days[day - startDay]));
            values.put("allDayCount", Integer.valueOf(daysAllDay[day - startDay]));
            db.replace("cal_busy_bits", null, values);
        }
    }
}
