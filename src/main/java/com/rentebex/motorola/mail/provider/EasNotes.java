/*
 * Names the Eas notes table through a plain URI and a SERVER=1 variant, and inserts notes through
 * the plain one.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Eas Notes table.
 */
public final class EasNotes implements BaseColumns {
    public static final Uri notes =
        Uri.parse("content://" + 
                "com.rentebex.motorola.mail.providers.eas_notes" +
                "/notes");
    
    public static final Uri serverNotes =
        Uri.parse("content://" +
                "com.rentebex.motorola.mail.providers.eas_notes" +
                "/notes?SERVER=1");
    
    /**
     * A folderId of -1 means no folder, and folder_rowid is left out; otherwise it is put into the
     * caller's ContentValues, which the call changes.
     */
    public static Uri insertNote(ContentResolver contentResolver, ContentValues values, long folderId) {
        if (folderId != -1) {
            values.put("folder_rowid", folderId);
        }
        return contentResolver.insert(notes,  values);
    }
}
