/*
 * Names the Eas contacts table through three URIs that differ only in their query parameter (none,
 * SERVER=1 or BATCH=1), plus the raw_contact_id column name. Contact rows are inserted through the
 * plain URI.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Eas Contacts table.
 */
public final class EasContacts implements BaseColumns {
    public static final Uri contacts =
        Uri.parse("content://" + 
                "com.rentebex.motorola.mail.providers.eas_contacts" + 
                "/eas_contacts");

    public static final Uri CONTENT_URI = contacts;
    
    public static final Uri serverContacts =
        Uri.parse("content://" +
                "com.rentebex.motorola.mail.providers.eas_contacts" + 
                "/eas_contacts?SERVER=1");
    
    public static final Uri batchContacts =
        Uri.parse("content://" +
                "com.rentebex.motorola.mail.providers.eas_contacts" + 
                "/eas_contacts?BATCH=1");

    public static String rawContactId = "raw_contact_id";
    
    /**
     * A folderId of -1 leaves folder_rowid unset; any other value is written into the caller's
     * ContentValues, so the object passed in is changed by the call.
     */
    public static Uri insertContact(ContentResolver contentResolver, ContentValues values, long folderId) {
        if (folderId != -1) {
            values.put("folder_rowid", folderId);
        }
        return contentResolver.insert(contacts,  values);
    }
}
