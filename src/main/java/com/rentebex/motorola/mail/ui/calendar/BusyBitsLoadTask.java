/*
 * Fills caller-supplied arrays with per-day busy bits and all-day counts for a run of days, then
 * posts the caller's Runnable to the loader's handler. The loader thread calls processRequest.
 * skipRequest does nothing, so a skipped task leaves the arrays untouched and its callback never
 * runs.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;

import com.rentebex.motorola.mail.providers.calendar.BusyBitsQuery;

class BusyBitsLoadTask implements LoaderTask {
    /**
     * the first day for loading
     */
    public int startDay;

    /**
     * day duration
     */
    public int dayCount;

    /**
     * array type ,day busy bits information
     */
    public int[] busyBits;
    /**
     * Per-day all-day counts, indexed the same way as busyBits.
     */
    public int[] allDayCounts;
    public Runnable callback;

    public BusyBitsLoadTask(int startDay, int dayCount, int[] busyBits,
            int[] allDayCount, Runnable task) {
        this.startDay = startDay;
        this.dayCount = dayCount;
        this.busyBits = busyBits;
        this.allDayCounts = allDayCount;
        this.callback = task;
    }

    @Override
    public void processRequest(CalendarLoader loader, long time) {
        Handler handler = loader.handler;
        ContentResolver content = loader.resolver;
        // Clear the range first, so a day with no cursor row reads as zero rather than a value
        // left from an earlier load.
        for (int index = 0; index < dayCount; ++index) {
            busyBits[index] = 0;
            allDayCounts[index] = 0;
        }
        Cursor cursor = BusyBitsQuery.query(content, startDay, dayCount, time);
        try {
            int dayCol = cursor.getColumnIndexOrThrow("day");
            int bussBitsCol = cursor.getColumnIndexOrThrow("busyBits");
            int alldayCol = cursor.getColumnIndexOrThrow("allDayCount");
            int day;
            while (cursor.moveToNext()) {
                day = cursor.getInt(dayCol);
                // The cursor holds absolute day numbers, and subtracting startDay gives the array
                // slot. For example, with startDay 100, a row for day 103 writes slot 3.
                day -= startDay;
                this.busyBits[day] = cursor.getInt(bussBitsCol);
                this.allDayCounts[day] = cursor.getInt(alldayCol);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Posted only after the cursor is closed, so the callback runs on the handler's thread
        // once the arrays are filled.
        handler.post(this.callback);
    }

    @Override
    public void skipRequest(CalendarLoader loader, long time) {
        // Do nothing
    }
}
