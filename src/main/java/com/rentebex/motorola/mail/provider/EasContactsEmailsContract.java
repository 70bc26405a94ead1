/*
 * Content URIs for contact email addresses in the contacts provider: the base list, the same path
 * carrying SERVER=1, which MailProviderUtils.isServerRequest detects, and an email_filter
 * sub-path. BaseColumns supplies the _ID and _COUNT names.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EasContactsEmailsContract implements BaseColumns {

    public static final Uri EAS_CONTACTS_EMAILS_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.eas_contacts" + "/eas_contacts_emails");

    public static final Uri EAS_CONTACTS_SERVER_EMAILS_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.eas_contacts" + "/eas_contacts_emails?SERVER=1");

    public static final Uri EMAIL_FILTER_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.eas_contacts" + "/eas_contacts_emails/email_filter");

}
