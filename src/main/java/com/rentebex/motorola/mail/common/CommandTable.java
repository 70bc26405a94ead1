/*
 * Delegates the lookup of a folder kind's command-table uri to MailProviderUtils and adds no logic
 * of its own.
 */
package com.rentebex.motorola.mail.common;

import android.net.Uri;

import com.rentebex.motorola.mail.provider.MailProviderUtils;

/**
 * The commands table of each folder kind's provider.
 */
public class CommandTable {

    public static Uri getCommandUri(int folderKind) {
        return MailProviderUtils.getCommandUri(folderKind);
    }
}
