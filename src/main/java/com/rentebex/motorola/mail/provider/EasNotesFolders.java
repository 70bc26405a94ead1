/*
 * Exposes only the content URI of the folders table in the Eas notes provider.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/** 
 * EAS notes folders table.
 */
public final class EasNotesFolders implements BaseColumns {
    public static final Uri folders =
        Uri.parse("content://" +
                "com.rentebex.motorola.mail.providers.eas_notes" +
                "/folders");
}
