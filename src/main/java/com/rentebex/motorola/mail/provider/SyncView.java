/*
 * Exposes only the content URI of the email provider's sync view table.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Sync view table.
 */
public final class SyncView implements BaseColumns {
    public static final Uri syncView = Uri.parse("content://" + "com.rentebex.motorola.mail.providers.email" + "/sync_view");
}
