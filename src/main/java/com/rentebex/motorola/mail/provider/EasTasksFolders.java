/*
 * Exposes only the content URI of the folders table in the Eas tasks provider.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * EasTasksFolders table.
 */
public final class EasTasksFolders implements BaseColumns {
    public static final Uri folders =
        Uri.parse("content://" +
                "com.rentebex.motorola.mail.providers.eas_tasks" +
                "/folders");
}
