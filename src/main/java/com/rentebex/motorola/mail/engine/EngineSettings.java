/*
 * Reads and writes name/value rows of the engine_settings SQLite table, and setSetting relies on
 * getStringSetting to choose between an insert and an update. Each read queries by name, takes the
 * value column of the first row and closes the cursor in a finally block.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

final class EngineSettings implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.motorola.mail.providers.email/engine_settings");

    public static long getLongSetting(SQLiteDatabase db, String key) {
        Cursor c = db.query("engine_settings",
                new String[]{"value"},
                "name=?",
                new String[]{key}, null, null, null);
        // -1 is returned when no row matches, so a stored -1 cannot be told apart from a missing
        // setting.
        long value = -1;
        try {
            if (c != null && c.moveToFirst()) {
                value = c.getLong(0);
            }
        } finally {
            if (c != null) c.close();
        }
        return value;
    }

    public static String getStringSetting(SQLiteDatabase db, String key) {
        Cursor c = db.query("engine_settings",
                new String[]{"value"},
                "name=?",
                new String[]{key}, null, null, null);
        String value = null;
        try {
            if (c != null && c.moveToFirst()) {
                value = c.getString(0);
            }
        } finally {
            if (c != null) c.close();
        }
        return value;
    }

    public static boolean setSetting(SQLiteDatabase db, String key, String value) {
        boolean result = true;
        ContentValues cv = new ContentValues();
        cv.put("value", value);

        // A missing row leads to an insert that also sets the name column; an existing row is
        // updated in place.
        if (getStringSetting(db, key) == null) {
            cv.put("name", key);
            // insert returns -1 on failure and update reports zero rows when nothing matched;
            // either case gives false.
            if (db.insert("engine_settings", null, cv) == -1) {
                result = false;
            }
        } else {
            if (db.update("engine_settings", cv, "name=?", new String[]{key}) <= 0) {
                result = false;
            }
        }
        return result;
    }
}
