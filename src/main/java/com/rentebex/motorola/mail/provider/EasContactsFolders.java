/*
 * Exposes the content URI of the Eas contacts folders table, also available as CONTENT_URI, which
 * refers to the same Uri object.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * EasContactsFolders table.
 */
public final class EasContactsFolders implements BaseColumns {
    public static final Uri folders =
        Uri.parse("content://" +
                "com.rentebex.motorola.mail.providers.eas_contacts" +
                "/folders");

    public static final Uri CONTENT_URI = folders;
}
