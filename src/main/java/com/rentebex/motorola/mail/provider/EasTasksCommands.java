/*
 * Exposes only the content URI of the commands table in the Eas tasks provider.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * EAS tasks commands table.
 */
public final class EasTasksCommands implements BaseColumns {
    public static final Uri commands = Uri.parse ("content://" + "com.rentebex.motorola.mail.providers.eas_tasks" + "/commands");

}
