/*
 * Answers whether a sync profile has any sync times of method 2 by counting rows in the engine
 * database.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentebex.motorola.mail.provider.SyncProfiles;

public final class SyncTimeStore extends SyncProfiles {

    public static boolean hasSyncTimes(Context context, long serviceId) {
        SQLiteDatabase engineDatabase = new EngineDatabaseHelper(context).getReadableDatabase();
        // The count joins sync_times through its sync_days to the profile whose _id equals
        // serviceId, with sync_method bound as the string "2".
        Cursor cursor = engineDatabase.rawQuery("SELECT COUNT(*) FROM sync_times WHERE sync_method=? AND sync_day_id IN (SELECT _id FROM sync_days WHERE sync_profile_id IN (SELECT _id FROM sync_profiles WHERE _id=?))",
                new String[] { String.valueOf(2), String.valueOf(serviceId) });
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0) > 0;
                }
            } finally {
                cursor.close();
                engineDatabase.close();
            }
        }
        // Returns false when the query returns no cursor or no row.
        return false;
    }
}
