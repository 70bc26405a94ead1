/*
 * Holds the content URIs for the email provider's meeting request table and its filter path,
 * alongside the BaseColumns column names.
 */
package com.rentebex.motorola.mail.engine;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MeetingRequestColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.motorola.mail.providers.email/meeting_requests");
    public static final Uri FILTER_URI = Uri.parse("content://com.rentebex.motorola.mail.providers.email/meeting_requests/filter");
}
