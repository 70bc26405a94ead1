/*
 * Gives the content URI of the Eas calendar folders table and the id "-1" that marks the
 * unassigned folder, returned as text rather than as a number.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * EasCalendarFolders table.  The unassigned folder uses the id -1.
 */
public final class EasCalendarFolders implements BaseColumns {
    public static final Uri folders =
        Uri.parse("content://" +
                "com.rentebex.motorola.mail.providers.eas_calendars" + 
                "/folders");
    
    public static String getUnassignedFolderId() {
        return "-1";
    }
    
}
