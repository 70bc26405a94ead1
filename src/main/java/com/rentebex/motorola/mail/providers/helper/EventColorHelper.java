/*
 * Caches folder colors in a map. load refills it from calendar_class, and getColor answers from
 * it; on a miss it falls back to one table lookup and then to a palette color, which is stored for
 * positive folder ids. Both methods are synchronized on the instance, so a lookup never sees a
 * half-rebuilt map.
 */
package com.rentebex.motorola.mail.providers.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;

import java.util.HashMap;

/**
 * The display color of each calendar folder, kept in the calendar_class table (folder_rowid,
 * color). A folder without a row gets a palette color, which is stored for it.
 */
public class EventColorHelper {
    private static final Uri calendarClassUri =
        Uri.parse("content://com.rentebex.motorola.mail.providers.eas_calendars/calendar_class");

    /** Size of the palette; indexes wrap around. */
    private static final int PALETTE_SIZE = 99;

    /**
     * Holds every color answered so far, including palette colors for ids that have no stored row.
     */
    private final HashMap<Long, Integer> colors = new HashMap<Long, Integer>();

    public EventColorHelper() {
    }

    public synchronized void load(ContentResolver cr) {
        colors.clear();
        Cursor c = cr.query(calendarClassUri, new String[] { "folder_rowid", "color" }, null, null, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                colors.put(Long.valueOf(c.getLong(0)), Integer.valueOf(c.getInt(1)));
            }
        } finally {
            c.close();
        }
    }

    public synchronized int getColor(ContentResolver cr, long folderId) {
        Integer color = colors.get(Long.valueOf(folderId));
        if (color == null) {
            // A miss can still find a row in the table, for example for a folder added after load.
            Cursor c = cr.query(calendarClassUri, new String[] { "color" }, "folder_rowid=" + folderId, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        color = Integer.valueOf(c.getInt(0));
                    }
                } finally {
                    c.close();
                }
            }
            if (color == null) {
                // Example: folder 150 gives index 150 % 99 = 51, which is band 1 at hue 18 x
                // 360/33.
                color = Integer.valueOf(getColorByIndex(null, (int) (Math.abs(folderId) % PALETTE_SIZE)));
                // Folder ids of 0 or less get a palette color that is cached but never stored.
                if (folderId > 0) {
                    ContentValues values = new ContentValues();
                    values.put("folder_rowid", Long.valueOf(folderId));
                    values.put("color", color);
                    cr.insert(calendarClassUri, values);
                }
            }
            colors.put(Long.valueOf(folderId), color);
        }
        return color.intValue();
    }

    /**
     * Palette color for index 0..98 (others wrap): 33 hues in three strengths.
     */
    public static int getColorByIndex(Context context, int index) {
        int i = Math.abs(index) % PALETTE_SIZE;
        float hue = (i % 33) * (360f / 33f);
        int band = i / 33;
        // Indexes 0..32, 33..65 and 66..98 share the same hues and differ only in saturation and
        // value.
        float saturation = (band == 0) ? 0.85f : (band == 1 ? 0.55f : 1.0f);
        float value = (band == 0) ? 0.85f : (band == 1 ? 0.95f : 0.6f);
        return Color.HSVToColor(new float[] { hue, saturation, value });
    }
}
