/*
 * Holds the content URIs for the flags table and its filter path, with BaseColumns supplying the
 * _id column name.
 */
package com.rentebex.motorola.mail.engine;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FlagsContract implements BaseColumns {

    public static final Uri FLAGS_URI = Uri.parse("content://com.rentebex.motorola.mail.providers"
            + ".email/flags");

    public static final Uri FLAGS_FILTER_URI = Uri.parse("content://com.rentebex.motorola.mail."
            + "providers.email/flags/filter");
}
