/*
 * Finds the account row whose activated column is 1 through the email provider's accounts URI.
 * getActiveAccountId returns its _id or -1, hasActiveAccount tests for -1, and
 * getActiveAccountValues copies chosen columns of that row. Other provider classes use
 * getActiveAccountId to limit their queries to one account.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Accounts table.  This table has a list of accounts.
 */
public class Accounts implements BaseColumns {
    public static final Uri accounts =
        Uri.parse("content://" +
                "com.rentebex.motorola.mail.providers.email" +
                "/accounts");

    public static boolean hasActiveAccount(ContentResolver contentResolver) {
        return getActiveAccountId(contentResolver) != -1;
    }
    
    public static long getActiveAccountId(ContentResolver contentResolver) {
        try {
            // No sort order is given, so when several rows are activated the provider decides
            // which one comes first.
            Cursor cursor = contentResolver.query(accounts,
                                                new String[] {"_id"},
                                                "activated=1",
                                                null,
                                                null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst ()) {
                        return cursor.getLong (0);
                    }
                } finally {
                    cursor.close ();
                }
            }
        }
        catch (IllegalStateException ex) {
        }
        
        // Reached when there is no cursor, no activated row, or an IllegalStateException, and
        // callers cannot tell these cases apart.
        return -1;
    }
    
    public static ContentValues getActiveAccountValues(ContentResolver contentResolver, String[] projection) {
        ContentValues values = null;
        Cursor cursor = contentResolver.query(accounts,
                              projection,
                              "activated=1",
                              null,
                              null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    values = new ContentValues();
                    // Each column is read as a string and must be in the cursor; the result stays
                    // null when no row matched.
                    for (String column : projection) {
                        values.put(column, cursor.getString(cursor.getColumnIndex(column)));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return values;
    }
}
