/*
 * Static helpers shared by the calendar screens. launch builds the edit intent for a new event
 * from a picked time and calendar folder, and the getters read beginTime and FolderRowId back from
 * an intent, with fallbacks.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.text.format.Time;

/**
 * Intent values shared by the calendar screens, and the new-event screen for a picked time.
 */
class EventViewLauncher {
    /** Bit of the launch flags that makes the new event all-day. */
    static final int FLAG_ALL_DAY = 1;

    /**
     * Opens EditEvent for a one-hour event at time in the given calendar folder.
     */
    static void launch(Context context, long folderRowId, long time, int flags) {
        // ACTION_EDIT carries no data here, only the times, the all-day flag and the folder. The
        // end is one hour after the start, and, for example, flags 3 sets allDay because bit 1 is
        // set.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setClass(context, EditEvent.class);
        intent.putExtra("beginTime", time);
        intent.putExtra("endTime", time + DateUtils.HOUR_IN_MILLIS);
        intent.putExtra("allDay", (flags & FLAG_ALL_DAY) != 0);
        intent.putExtra("FolderRowId", folderRowId);
        context.startActivity(intent);
    }

    /** "January 2024". */
    static String formatTitle(Time time) {
        long millis = time.toMillis(true);
        return DateUtils.formatDateTime(null, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
    }

    /** The intent's beginTime, or now when it has none. */
    static long getBeginTime(Intent intent) {
        long time = intent != null ? intent.getLongExtra("beginTime", -1) : -1;
        // Missing, zero or negative values, and a null intent, fall back to the current time.
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        return time;
    }

    /** The intent's FolderRowId, or the calendar folder used last (-1 for all). */
    static long getFolderRowId(Intent intent) {
        long folderRowId = intent != null ? intent.getLongExtra("FolderRowId", 0) : 0;
        // A missing or 0 FolderRowId becomes -1.
        return folderRowId != 0 ? folderRowId : -1;
    }
}
