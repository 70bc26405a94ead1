/*
 * Content URIs for the email provider's messages: the plain list, a /messages/widget sub-path, and
 * a variant carrying SERVER=1, which MailProviderUtils.isServerRequest detects.
 * MailProviderUtils.getMessageUri returns MESSAGES_URI for kinds 1 and 2.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class MessagesContract implements BaseColumns {
    public static final Uri MESSAGES_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.email" + "/messages");

    public static final Uri WIDGET_MESSAGES_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.email" + "/messages/widget");

    public static final Uri SERVER_MESSAGES_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.email" + "/messages?SERVER=1");
}
