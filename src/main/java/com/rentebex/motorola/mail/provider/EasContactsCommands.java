/*
 * Exposes only the content URI of the commands table in the Eas contacts provider.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * EAS contacts commands table.
 */
public final class EasContactsCommands implements BaseColumns {
    public static final Uri commands = Uri.parse ("content://" + "com.rentebex.motorola.mail.providers.eas_contacts" + "/commands");
}
