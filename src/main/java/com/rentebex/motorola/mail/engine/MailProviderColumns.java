package com.rentebex.motorola.mail.engine;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns and content URI of the GAL search provider.
 */
public final class MailProviderColumns implements BaseColumns {
    /**
     * Content URI for GAL searches in the mail provider.
     */
    public static final Uri SEARCH_GAL_URI = Uri
            .parse("content://com.rentebex.motorola.mail.providers.email/search_gal");
}
