package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * SyncDays table. A sync day is linked to its SyncProfile via the "sync_profile_id" column.
 */
public final class SyncDays implements BaseColumns {
    public static final Uri syncDays = Uri.parse("content://" + "com.rentebex.motorola.mail.providers.email" + "/sync_days");
    
    /**
     * Finds the SyncDays ID for the given profileId and weekday index.
     * @param contentResolver the {@link ContentResolver} to access this provider
     * @param      profileId the SyncProfile that owns this SyncDay
     * @param      weekdayIndex the weekday index to look for
     * @return ID of the SyncDay
     * @throws IllegalStateException if not found
     */
    public static int findSyncDayId(ContentResolver contentResolver, int profileId, int weekdayIndex) {
        // Both ids are ints joined straight into the selection, so no selection arguments are
        // passed.
        Cursor c = contentResolver.query(syncDays,
                                          new String[] {"_id"},
                                          "sync_profile_id=" + profileId + " AND weekday_index=" + weekdayIndex,
                                          null,
                                          null);
        if (c != null) {
            try {
                // If several rows match, the last one in cursor order wins. An empty result falls
                // through to the exception.
                if (c.moveToLast ()) {
                    return c.getInt (COLUMN_ID);
                }
            } finally {
                // The cursor is closed before either the return or the throw.
                c.close ();
            }
        }
        
        // Also reached when the query returns a null cursor.
        throw new IllegalStateException ("SyncDay not found: " + profileId + ", " + weekdayIndex);
    }

    /**
     * Index of "_id" in the one-column projection used by findSyncDayId.
     */
    public static final int COLUMN_ID = 0;    
}
