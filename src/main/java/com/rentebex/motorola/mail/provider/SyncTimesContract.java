/*
 * Reads a per-day sync schedule from the sync_times table, where each row covers a minute range of
 * one day through its begin and end columns. queryLastSyncMethod finds the sync method whose range
 * contains a given minute. getMinutesUntilNextSync measures the gap to the next range that starts
 * later on the same day. Both close their cursor in a finally block and return a sentinel value
 * when nothing matches.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public final class SyncTimesContract implements BaseColumns
{
    static final String AUTHORITY = "com.rentebex.motorola.mail.providers.email";
    static final String TABLE_NAME = "sync_times";

    public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public static int queryLastSyncMethod(ContentResolver cr, int dayOfWeek, int minutesSinceMidnight)
    {
        // A row matches when begin <= minute < end. For example, minute 600 matches a row with
        // begin 540 and end 660, but not a row whose end is 600.
        String selection = "sync_day_id=" + dayOfWeek + " AND "
                + "begin<=" + minutesSinceMidnight + " AND "
                + "end>" + minutesSinceMidnight;
        Cursor query = cr.query(contentUri, new String[] { "sync_method" }, selection, null, null);
        try
        {
            // No sort order is given, so when ranges overlap the last row in the provider's order
            // wins. The method returns 0 for a null cursor or when no row matches.
            if (query != null && query.moveToLast())
            {
                return query.getInt(0);
            }
        }
        finally
        {
            if (query != null)
            {
                query.close();
            }
        }
        return 0;
    }

    public static int getMinutesUntilNextSync(ContentResolver cr, int dayOfWeek, int minutesSinceMidnight)
    {
        // Only ranges that start strictly after the minute, on the same day, count. The search
        // never moves on to the next day.
        String selection = "sync_day_id=" + dayOfWeek + " AND "
                + "begin>" + minutesSinceMidnight;
        Cursor query = cr.query(contentUri, new String[] { "begin" }, selection, null, "begin ASC");
        int minutesSinceStart = -1;
        try
        {
            if (query != null && query.moveToFirst())
            {
                // Because of the ascending sort, the first row is the nearest start: at minute 540
                // with a next begin of 600, the result is 60. The value stays -1 when nothing
                // follows.
                minutesSinceStart = query.getInt(0) - minutesSinceMidnight;
            }
        }
        finally
        {
            if (query != null)
            {
                query.close();
            }
        }
        return minutesSinceStart;
    }
}
