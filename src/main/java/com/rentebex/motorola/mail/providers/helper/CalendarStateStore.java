/*
 * Reads the expansion state from the database once and serves later loads from memory. saveState
 * writes the row and replaces the cached state, and resetState deletes it and caches an all-zero
 * one. Callers always receive a copy, so changing a returned state affects neither the cache nor
 * other callers.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the CalendarState in the single row of cal_metadata (localTimezone, minInstance,
 * maxInstance, minBusyBits, maxBusyBits), with an in-memory copy. Only the copy is guarded
 * here: a database call made under this lock could wait on another thread's transaction that
 * waits on the lock.
 */
public class CalendarStateStore {
    private CalendarState cached;

    public CalendarStateStore() {
    }

    /**
     * The cached state, read from the database on first use.
     */
    public CalendarState loadState(SQLiteDatabase db) {
        CalendarState state;
        synchronized (this) {
            state = cached;
        }
        // The lock covers only the field read; when nothing is cached, readState queries the
        // database outside it.
        return copy(state != null ? state : readState(db));
    }

    /**
     * The state as stored in the database; all zero when no row exists.
     */
    public CalendarState readState(SQLiteDatabase db) {
        CalendarState state = new CalendarState();
        Cursor c = db.query("cal_metadata", new String[] {
            "localTimezone", "minInstance", "maxInstance", "minBusyBits", "maxBusyBits"
        }, null, null, null, null, null);
        try {
            // Only the first row counts; with no row the state stays all zero with a null zone.
            if (c != null && c.moveToFirst()) {
                state.timeZoneId = c.getString(0);
                state.startMillis = c.getLong(1);
                state.endMillis = c.getLong(2);
                state.firstDay = c.getInt(3);
                state.lastDay = c.getInt(4);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        synchronized (this) {
            // Filled only when still empty, so a state saved by another thread during this read is
            // not replaced by the older database values.
            if (cached == null) {
                cached = copy(state);
            }
        }
        return state;
    }

    public void saveState(SQLiteDatabase db, String timeZoneId, long startMillis, long endMillis, int firstDay, int lastDay) {
        ContentValues values = new ContentValues();
        // A fixed _id of 1 together with replace keeps cal_metadata at one row: saving again
        // overwrites it.
        values.put("_id", Integer.valueOf(1));
        values.put("localTimezone", timeZoneId);
        values.put("minInstance", Long.valueOf(startMillis));
        values.put("maxInstance", Long.valueOf(endMillis));
        values.put("minBusyBits", Integer.valueOf(firstDay));
        values.put("maxBusyBits", Integer.valueOf(lastDay));
        db.replace("cal_metadata", null, values);
        CalendarState state = new CalendarState();
        state.timeZoneId = timeZoneId;
        state.startMillis = startMillis;
        state.endMillis = endMillis;
        state.firstDay = firstDay;
        state.lastDay = lastDay;
        synchronized (this) {
            cached = state;
        }
    }

    /**
     * Forgets every expanded range, so the next query expands instances and busy bits again.
     */
    public void resetState(SQLiteDatabase db) {
        db.delete("cal_metadata", null, null);
        synchronized (this) {
            // An empty state rather than null is cached, so the next load returns zeros without
            // querying the deleted row.
            cached = new CalendarState();
        }
    }

    private static CalendarState copy(CalendarState s) {
        CalendarState c = new CalendarState();
        c.timeZoneId = s.timeZoneId;
        c.startMillis = s.startMillis;
        c.endMillis = s.endMillis;
        c.firstDay = s.firstDay;
        c.lastDay = s.lastDay;
        return c;
    }
}
