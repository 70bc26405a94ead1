/*
 * Exposes the email provider's commands URI, which MailProviderUtils.getCommandUri returns for
 * folder kinds 1 and 2.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EmailCommandsContract implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.email" + "/commands");
}
