/*
 * Shows the calendar settings screen from its XML resource and offers static readers of calendar
 * values for other screens. Week start and the selected folder come from the default shared
 * preferences; the default folder is looked up in the calendar folders provider.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasCalendarFolders;
import com.rentebex.motorola.mail.ui.common.LockPreferenceActivity;

import java.util.Calendar;

/**
 * Calendar settings (week start, default reminder) and the calendar values kept in the default
 * preferences.
 */
public class CalendarPreferenceActivity extends LockPreferenceActivity {
    /** The start view when none is saved: the month view. */
    public static final String DEFAULT_VIEW = MonthActivity.class.getName();

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.calendar_preferences);
    }

    /** The first day of the week in Calendar numbering (1 = Sunday); the locale's by default. */
    public static int getWeekStart(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The value is stored as a string; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String value = prefs.getString("preferences_week_start_day", null);
        if (value == null) {
            // With no saved value the default locale decides, for example Calendar.MONDAY (2)
            // where weeks start on Monday.
            return Calendar.getInstance().getFirstDayOfWeek();
        }
        return Integer.parseInt(value);
    }

    /** The default calendar folder (type 8), or -1 (all calendars) when there is none. */
    public static long getDefaultFolderId(Context context) {
        long folderId = -1;
        // If several folders have type 8, only the first row returned is used.
        Cursor c = context.getContentResolver().query(EasCalendarFolders.folders, new String[] { "_id" },
                "folder_type = 8", null, null);
        // A null cursor leaves the result at -1.
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    folderId = c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        return folderId;
    }

    /** The calendar folder shown last (-1 for all calendars). */
    public static long getSelectedFolderId(Context context) {
        // Stored as a long; -1 when nothing has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("preference_current_calendar_folder", -1);
    }

    /** The folder segment of instance queries: the selected calendar folder. */
    public static long getTimeZoneValue(Context context) {
        // Returns the same value as getSelectedFolderId.
        return getSelectedFolderId(context);
    }
}
